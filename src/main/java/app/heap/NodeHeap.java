/*
 * Keeps HeapNode objects in a binary min-heap ordered by compareTo, stored in the items array with
 * the children of slot i at 2i+1 and 2i+2. Each node records its slot in its index field and links
 * back to the heap through its owner, so remove can reach it without a search. add appends a node
 * and sifts it up; removeAt swaps the target with the last node, moves that node up or down, then
 * detaches the target. peek and remove lock on the heap, while add, removeAt, siftUp and swap take
 * no lock themselves.
 */
package app.heap;

import jobs.HeapNode;
import jobs.HeapOwner;

import runtime.KotlinIntrinsics;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class NodeHeap {
    /**
     * Updates _size; the live nodes fill items[0] up to items[_size - 1], and later slots hold
     * null.
     */
    public static final AtomicIntegerFieldUpdater SIZE_UPDATER = AtomicIntegerFieldUpdater.newUpdater(NodeHeap.class, "_size");
    private volatile int _size;
    public HeapNode[] items;

    public final void add(HeapNode node) {
        node.setOwner((HeapOwner) this);
        HeapNode[] heapNodeArr = this.items;
        AtomicIntegerFieldUpdater atomicIntegerFieldUpdater = SIZE_UPDATER;
        HeapNode[] heapNodeArr2 = heapNodeArr;
        if (heapNodeArr == null) {
            heapNodeArr2 = new HeapNode[4];
            this.items = heapNodeArr2;
        } else if (atomicIntegerFieldUpdater.get(this) >= heapNodeArr.length) {
            Object copyOf = Arrays.copyOf(heapNodeArr, atomicIntegerFieldUpdater.get(this) * 2);
            KotlinIntrinsics.checkNotNullExpressionValue("copyOf(this, newSize)", copyOf);
            heapNodeArr2 = (HeapNode[]) copyOf;
            this.items = heapNodeArr2;
        }
        // The node takes the first free slot and records it in index before siftUp moves it.
        int i2 = atomicIntegerFieldUpdater.get(this);
        atomicIntegerFieldUpdater.set(this, i2 + 1);
        heapNodeArr2[i2] = node;
        node.index = i2;
        siftUp(i2);
    }

    /**
     * Returns the lowest node, or null when the array was never created or the heap is empty,
     * since removeAt clears each vacated slot.
     */
    public final HeapNode peek() {
        HeapNode heapNode;
        synchronized (this) {
            HeapNode[] heapNodeArr = this.items;
            heapNode = heapNodeArr != null ? heapNodeArr[0] : null;
        }
        return heapNode;
    }

    /**
     * A node without an owner, such as one already removed, is ignored.
     */
    public final void remove(HeapNode node) {
        synchronized (this) {
            if (node.getOwner() != null) {
                removeAt(node.index);
            }
        }
    }

    // Moves the last node into the freed slot and restores the heap order
    public final HeapNode removeAt(int index) {
        HeapNode[] heapNodeArr = this.items;
        KotlinIntrinsics.checkNotNull(heapNodeArr);
        AtomicIntegerFieldUpdater atomicIntegerFieldUpdater = SIZE_UPDATER;
        // After the decrement, size names the last slot, which is where the removed node ends up
        // after the swap.
        atomicIntegerFieldUpdater.set(this, atomicIntegerFieldUpdater.get(this) - 1);
        sift:
        {
            if (index < atomicIntegerFieldUpdater.get(this)) {
                swap(index, atomicIntegerFieldUpdater.get(this));
                // A moved node lower than its parent only needs to rise. Example: removing slot 4
                // of 6 moves slot 5 in and compares it with its parent at slot 1.
                int i2 = (index - 1) / 2;
                if (index > 0) {
                    HeapNode heapNode = heapNodeArr[index];
                    KotlinIntrinsics.checkNotNull(heapNode);
                    HeapNode heapNode2 = heapNodeArr[i2];
                    KotlinIntrinsics.checkNotNull(heapNode2);
                    if (heapNode.compareTo(heapNode2) < 0) {
                        swap(index, i2);
                        siftUp(i2);
                        break sift;
                    }
                }
                // Otherwise the node sinks toward its smaller child, taking the right one only
                // when it is strictly lower, until the node is not higher than that child.
                while (true) {
                    int i3 = (index * 2) + 1;
                    if (i3 < atomicIntegerFieldUpdater.get(this)) {
                        HeapNode[] heapNodeArr2 = this.items;
                        KotlinIntrinsics.checkNotNull(heapNodeArr2);
                        if ((index * 2) + 2 < atomicIntegerFieldUpdater.get(this)) {
                            HeapNode heapNode3 = heapNodeArr2[(index * 2) + 2];
                            KotlinIntrinsics.checkNotNull(heapNode3);
                            HeapNode heapNode4 = heapNodeArr2[i3];
                            KotlinIntrinsics.checkNotNull(heapNode4);
                            if (heapNode3.compareTo(heapNode4) < 0) {
                                i3 = (index * 2) + 2;
                            }
                        }
                        HeapNode heapNode5 = heapNodeArr2[index];
                        KotlinIntrinsics.checkNotNull(heapNode5);
                        HeapNode heapNode6 = heapNodeArr2[i3];
                        KotlinIntrinsics.checkNotNull(heapNode6);
                        if (heapNode5.compareTo(heapNode6) <= 0) {
                            break;
                        }
                        swap(index, i3);
                        index = i3;
                    } else {
                        break;
                    }
                }
            }
        }
        // The removed node is detached, given index -1, and its slot is cleared.
        HeapNode heapNode7 = heapNodeArr[atomicIntegerFieldUpdater.get(this)];
        KotlinIntrinsics.checkNotNull(heapNode7);
        heapNode7.setOwner(null);
        heapNode7.index = -1;
        heapNodeArr[atomicIntegerFieldUpdater.get(this)] = null;
        return heapNode7;
    }

    /**
     * Swaps with the parent at (i - 1) / 2 while the parent is higher; equal keys stop the walk.
     * From slot 5 it checks slot 2, then slot 0.
     */
    public final void siftUp(int i2) {
        int i3 = i2;
        while (i3 > 0) {
            HeapNode[] heapNodeArr = this.items;
            KotlinIntrinsics.checkNotNull(heapNodeArr);
            i2 = (i3 - 1) / 2;
            HeapNode heapNode = heapNodeArr[i2];
            KotlinIntrinsics.checkNotNull(heapNode);
            HeapNode heapNode2 = heapNodeArr[i3];
            KotlinIntrinsics.checkNotNull(heapNode2);
            if (heapNode.compareTo(heapNode2) <= 0) {
                return;
            }
            swap(i3, i2);
            i3 = i2;
        }
    }

    /**
     * Rewrites both index fields so each node's index keeps matching its slot.
     */
    public final void swap(int i2, int i3) {
        HeapNode[] heapNodeArr = this.items;
        KotlinIntrinsics.checkNotNull(heapNodeArr);
        HeapNode obj = heapNodeArr[i3];
        KotlinIntrinsics.checkNotNull(obj);
        HeapNode heapNode = heapNodeArr[i2];
        KotlinIntrinsics.checkNotNull(heapNode);
        heapNodeArr[i2] = obj;
        heapNodeArr[i3] = heapNode;
        obj.index = i2;
        heapNode.index = i3;
    }
}
