/*
 * Connects the five TextView fields of UpgradeDialog to views in its inflated layout, and clears
 * them again on unbind. The constructor fills every field, and unbind sets them all back to null.
 * Only one unbind is allowed per binding.
 */
package com.lanvelor.recorder.model.bizservice.upgrade.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;

public final class UpgradeDialog_ViewBinding implements Unbinder
{
    private UpgradeDialog target;

    @UiThread public UpgradeDialog_ViewBinding(UpgradeDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not a TextView; the
        // quoted field name only labels that error message.
        target.mVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", TextView.class);
        target.mSize = Utils.findRequiredViewAsType(source, R.id.size, "field 'mSize'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
        target.mUpgrade = Utils.findRequiredViewAsType(source, R.id.upgrade, "field 'mUpgrade'", TextView.class);
        target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        UpgradeDialog target = this.target;
        // The target reference doubles as the bound flag: a second unbind finds it null and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference before nulling the fields stops this binding from holding the
        // dialog alive.
        this.target = null;

        target.mVersion = null;
        target.mSize = null;
        target.mContent = null;
        target.mUpgrade = null;
        target.mCancel = null;
    }
}
