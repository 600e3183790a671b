/*
 * Binds one row of a background-animation list. A click on its animated icon asks SaveLoad_Service
 * to store the row's LabelPair value together with the id held in SaveLoad_Service.retryCount.
 */
package app.widget2;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import app.service.tasks.MultiViewAdapter;
import app.widget3.LayoutParcel;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.SupportClass.AnimationImageView;

public final class AnimationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final MultiViewAdapter adapter;
    public final AnimationImageView animatedIcon;

    public AnimationHolder(MultiViewAdapter adapter, View root) {
        super(root);
        this.adapter = adapter;
        animatedIcon = root.findViewById(R.id.aiv);
        // The holder handles its own clicks, so onClick uses getAbsoluteAdapterPosition to find
        // which row was tapped.
        animatedIcon.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        int animationID = SaveLoad_Service.retryCount;
        // An id of 0 means there is nothing to attach, so the click is ignored. adapter.data must
        // be a BackgroundAnimationFragment, as the cast below requires.
        if (animationID != 0) {
            LayoutParcel importedParcel = new LayoutParcel();
            importedParcel.left = animationID;
            BackgroundAnimationFragment fragment = (BackgroundAnimationFragment) adapter.data;
            importedParcel.name = ((LabelPair) fragment.animationItems.get(getAbsoluteAdapterPosition())).value;
            Intent saveIntent = new Intent(fragment.activity, SaveLoad_Service.class);
            saveIntent.putExtra("actionBD", 9);
            saveIntent.putExtra("FragmentItemClass", importedParcel);
            saveIntent.putExtra("action", "animation_backgraund");
            fragment.activity.startService(saveIntent);
        }
    }
}
