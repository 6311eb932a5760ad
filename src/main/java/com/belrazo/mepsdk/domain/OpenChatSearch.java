/*
 * Opens a search screen limited to one chat. execute wraps the binder id in a BinderObject and
 * asks the nested activity for a start intent. The activity then hosts a BinderSearchFragment and
 * hands it the intent's extras as arguments. The callback given to the base class is not called
 * anywhere here.
 */
package com.belrazo.mepsdk.domain;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.binder.ui.search.binder.BinderSearchFragment;
import com.belrazo.binder.ui.vo.BinderObjectVO;
import com.belrazo.mepsdk.R;
import com.belrazo.sdk.common.ApiCallback;

import org.parceler.Parcels;

public class OpenChatSearch extends UseCase<UserBinder, ApiCallback<Void>> {

    private Context context;

    public OpenChatSearch(Context cxt, ApiCallback<Void> apiCallback) {
        super(apiCallback);
        this.context = cxt;
    }

    @Override
    public void execute(UserBinder binder) {
        // Only the binder id is copied into the fresh BinderObject, which is then passed to
        // getStartIntent.
        BinderObject binderObject = new BinderObject();
        binderObject.setObjectId(binder.getBinderId());
        Intent intent = ChatSearchActivity.getStartIntent(context, binderObject);
        context.startActivity(intent);
    }


    @Override
    public void dispose() {
    }

    public static class ChatSearchActivity extends MXActivity {
        public static Intent getStartIntent(Context context, BinderObject binderObject) {
            Intent intent = new Intent(context, ChatSearchActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as an Application.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            BinderObjectVO vo = new BinderObjectVO();
            vo.setItemId(binderObject.getId());
            vo.setObjectId(binderObject.getObjectId());
            // The Parceler-wrapped VO under the "entity" key reaches the fragment through the
            // extras copied in onCreate.
            intent.putExtra("entity", Parcels.wrap(vo));
            return intent;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_chat_search);
            BinderSearchFragment fragment = (BinderSearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);
            // After recreation the FragmentManager restores the earlier fragment, so a new one is
            // added only on first creation.
            if (fragment == null) {
                Bundle args = null;
                Intent intent = getIntent();
                if (intent != null) {
                    args = new Bundle();
                    // All extras are copied into a new Bundle for the fragment; a null intent
                    // leaves the arguments null.
                    args.putAll(intent.getExtras());
                }

                fragment = new BinderSearchFragment();
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.search_fragment, fragment).commit();
            }
        }
    }
}
