/*
 * Shifts each child of a linear list sideways so the column follows a curve. setBendPath must run
 * before the other overrides, since it creates the PathMeasure they read. A nonzero bend selects a
 * quadratic curve that every b(View, int) call rebuilds; zero selects the supplied path, which is
 * scaled once and then cached. Both b overrides then put each child's left edge on the path.
 */
package com.talvotro.motorcar.SupportClass;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talvotro.motorcar.My_Favorite_Widget.PathWidgetData;

public class BentLineLayoutManager extends LinearLayoutManager {
    private float bendFactor;

    private Path bentPath;
    private Path sourcePath;
    private Path scaledPath;
    private PathMeasure pathMeasure = null;
    private RectF sourceBounds;


    public BentLineLayoutManager(Context context) {
        super(context);
        this.bendFactor = 0;
    }

    @Override
    public int a(int dx, RecyclerView.o recycler, RecyclerView.s state) {
        // The superclass is called only when g() equals HORIZONTAL; otherwise this returns 0
        // without calling super.
        if (g() == android.support.v7.widget.LinearLayoutManager.HORIZONTAL)
        {
            int scrolled = super.a(dx, recycler, state);
            return scrolled;

        }
        return 0;
    }
    public void setBendPath(PathWidgetData pathwidgetdata,float bendFactor) {
        // With a nonzero factor the path data is never read, and bentPath stays empty until
        // b(View, int) fills it.
        if (bendFactor != 0) {
            this.bendFactor = bendFactor ;
            bentPath = new Path();
            pathMeasure = new PathMeasure(bentPath, false);
        } else {
            sourcePath = pathwidgetdata.path;
            pathMeasure = new PathMeasure(this.sourcePath, false);
            sourceBounds= new RectF(0, 0, pathwidgetdata.width, pathwidgetdata.height);
        }
    }
    @Override
    public int b(int dy, RecyclerView.o recycler, RecyclerView.s state) {
        if (g() == android.support.v7.widget.LinearLayoutManager.VERTICAL)
        {
            int scrolled = super.b(dy, recycler, state);
            // shift each child horizontally to follow the path at its vertical center
            for (int i = 0; i < x(); i++) {
                View child = i(i);
                // Example: k = 100, i = 200, path length 1500 and B() = 1000 give a midpoint of
                // 150, times 1.5, so the point lies 225 along the path.
                float ratio = (k(child) + i(child)) /2.0F * (pathMeasure.getLength() / B());
                float[] coords = {0f, 0f};
                pathMeasure.getPosTan(ratio, coords, null);
                child.setLeft((int) coords[0]);
            }
            return scrolled;
        }
        return 0;
    }
    @Override
    public void b(View child, int index) {
        super.b(child, index);
        if (bendFactor != 0) {
            bentPath.reset();
            bentPath.moveTo(0, 0);
            // Example: B() = 1000 and bendFactor 30 put the control point at (300, 500), so the
            // curve runs from (0, 0) to (0, 1000) and reaches x = 150 at its middle.
            bentPath.quadTo(B()/100*bendFactor,B()/2, 0, B());
            pathMeasure.setPath(bentPath, false);
        } else {
            if (scaledPath == null) {
                scaledPath = new Path();
                RectF dst=new RectF(0,0,A(),B());
                Matrix matrix = new Matrix();
                // START keeps the aspect ratio and pins the path to the top left: a 200 × 400
                // source in a 1000 × 1000 box scales by 2.5 to 500 × 1000.
                matrix.setRectToRect(sourceBounds, dst, Matrix.ScaleToFit.START);
                sourcePath.transform(matrix, scaledPath);
                pathMeasure.setPath(scaledPath, false);
            }
        }
        for (int i = 0; i < x(); i++) {
            View overChild = i(i);
            float ratio = (k(overChild)+i(overChild)) /2.0F * (pathMeasure.getLength() / B());
            float[] coords = {0f, 0f};
            pathMeasure.getPosTan(ratio, coords, null);
            overChild.setLeft((int) coords[0]);
        }
    }
}
