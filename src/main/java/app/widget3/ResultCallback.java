/*
 * Receives activity results for a ShortcutFragment and forwards successful ones to it. Kind 0
 * passes the result data to handleDrawableResult, and every other kind passes it to
 * handleAppResult. Before forwarding, it resets the shared MyMethods result state when that state
 * belongs to this fragment.
 */
package app.widget3;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.talvotro.motorcar.MyMethods;

public final class ResultCallback implements ActivityResultCallback {
    public final int kind;

    public ResultCallback(ShortcutFragment fragment,int kind) {

        this.kind = kind;
        this.fragment = fragment;
    }

    public final ShortcutFragment fragment;

    @Override
    public void onActivityResult(Object resultObject) {
        ActivityResult result = (ActivityResult) resultObject;
        ShortcutFragment listFragment;
        Intent data;
        switch (kind){
            default:
                listFragment = fragment;
                // -1 is Activity.RESULT_OK. Cancelled or failed results are dropped without
                // touching the shared state.
                if (result.getResultCode() == -1) {
                    // The shared state is cleared only when resultFragmentId matches this
                    // fragment, so a result pending for another fragment stays intact.
                    if(MyMethods.resultFragmentId == listFragment.fragmentId){
                        MyMethods.resultType = 0;
                        MyMethods.resultFragmentId = -1;
                        MyMethods.resultIntent = null;
                    }

                    data = result.getData();
                    // A successful result with no data Intent is ignored.
                    if (data != null) {
                        listFragment.handleAppResult(data);

                    }
                }
                break;
            case 0:
                listFragment = fragment;
                if (result.getResultCode() == -1) {
                    if(MyMethods.resultFragmentId == listFragment.fragmentId){
                        MyMethods.resultType = 0;
                        MyMethods.resultFragmentId = -1;
                        MyMethods.resultIntent = null;
                    }

                    data = result.getData();
                    if (data != null) {
                        listFragment.handleDrawableResult(data);
                    }
                }
                break;
        }
    }
}
