/*
 * Full-screen, auto-rotating host for the web-note editor that guards the back action. On back it
 * syncs the fragment tagged "WEditorFragment"; if that editor is dirty, a discard-confirmation
 * dialog holds the back action until the user answers, otherwise changes are discarded and the
 * activity goes back. Rotation is locked while this is decided and unlocked when back proceeds or
 * either dialog button is pressed.
 */
package com.belrazo.binder.ui.webnote;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.common.framework.R;
import com.belrazo.util.Log;

public class WebNoteActivity extends MXStackActivity {
    private static final String TAG = WebNoteActivity.class.getSimpleName();

    @Override
    protected boolean isAutoRotate() {
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Locks rotation first so the screen cannot turn while the editor state is checked or the
        // dialog is shown.
        AndroidUtils.lockScreenRotation(true, this);
        WEditorFragment editorFragment = (WEditorFragment) findFragmentByTag("WEditorFragment");
        if (editorFragment != null) {
            // Syncing before reading isDirty makes the latest edits count toward the dirty check.
            editorFragment.updateModelSync();
            if (editorFragment.isDirty) {
                Log.d(TAG, "The editor is dirty.");
                AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
                builder.setMessage(ApplicationDelegate.getString(R.string.discard_changes_confirm));
                builder.setPositiveButton(R.string.YES, this);
                builder.setNegativeButton(R.string.Cancel, this);
                super.showDialog(builder.create(), "discard_changes_confirm");
                // Returns with rotation still locked; one of the dialog callbacks below releases
                // it.
                return;
            } else {
                editorFragment.discardChanges();
            }
        }
        AndroidUtils.lockScreenRotation(false, this);
        superOnBackPressed();
    }

    @Override
    public void onClickNegative(AlertDialogFragment fragment) {
        // Cancel keeps the editor open and only releases the rotation lock.
        if ("discard_changes_confirm".equals(fragment.getTag())) {
            AndroidUtils.lockScreenRotation(false, this);
        }
    }

    @Override
    public void onClickPositive(AlertDialogFragment fragment) {
        if ("discard_changes_confirm".equals(fragment.getTag())) {
            // Goes back first, then unlocks rotation and discards the editor's changes if the
            // fragment can still be found.
            superOnBackPressed();
            AndroidUtils.lockScreenRotation(false, this);
            WEditorFragment editorFragment = (WEditorFragment) findFragmentByTag("WEditorFragment");
            if (editorFragment != null) {
                editorFragment.discardChanges();
            }
        }
    }

    /**
     * Lets the dialog callback reach the base back handling without passing through the dirty
     * check in onBackPressed.
     */
    public void superOnBackPressed() {
        super.onBackPressed();
    }
}
