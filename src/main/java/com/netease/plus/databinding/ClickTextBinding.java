/*
 * Binds one clickable text row to a ChooseAddressAdapter.ChooseItem through the Android data
 * binding library. setViewModel or setVariable stores the item in viewState, sets a dirty bit and
 * requests a rebind. executeBindings then copies the item's name into the TextView and colours it
 * by whether the item's code equals its selectedId. A click reaches onItemClick, which reads
 * viewState at that moment and passes the view, code and name to the item's callback. The dirty
 * flags are read and written under this object's lock.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.netease.plus.R;
import com.netease.plus.address.adapter.ChooseAddressAdapter;
import com.netease.plus.api.OnItemActionListener;
import com.netease.plus.listener.IndexedClickListener;

public class ClickTextBinding extends SimpleItemBinding implements IndexedClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Bit 0x1 means the view model changed and 0x2 means a full rebind; the -1 start value is
     * replaced when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.TextView textView;
    @Nullable
    private final android.view.View.OnClickListener clickListener;

    public ClickTextBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a one-slot array with the root TextView at index 0; no includes and no
        // id-only views are declared.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ClickTextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                );
        this.textView = (android.widget.TextView) bindings[0];
        // Clears the binding tag that mapBindings used to find this view.
        this.textView.setTag(null);
        setRootTag(root);
        // This is the only listener, so onItemClick never looks at the position it receives.
        clickListener = new IndexedClickListener(this, 1);
        // Sets bit 0x2 so the first pass attaches the listener and binds text and colour even if
        // no view model is ever set.
        invalidateAll();
    }

    @Override
    public final void onItemClick(int position, View view) {
        // The item is read at click time, so a view model replaced after binding is still the one
        // reported. A null item or a null callback makes the click do nothing.
        ChooseAddressAdapter.ChooseItem viewModel = this.viewState;
        boolean viewModelNotNull = viewModel != null;
        if (viewModelNotNull) {
            OnItemActionListener viewModelCallback = viewModel.callback;
            boolean viewModelCallbackNotNull = viewModelCallback != null;
            if (viewModelCallbackNotNull) {
                viewModelCallback.onItemAction(view, viewModel.code, viewModel.name);
            }
        }
    }

    public void setViewModel(@Nullable ChooseAddressAdapter.ChooseItem viewModel) {
        this.viewState = viewModel;
        synchronized(this) {
            // Taken under the lock because executeBindings reads and clears these same flags. A
            // bit set while a pass is running stays set for the next pass that requestRebind
            // schedules.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and the clear happen together, so any change made during this pass is kept
        // for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer viewModelCode = null;
        java.lang.Integer viewModelSelectedId = null;
        boolean codeEqualsSelectedId = false;
        int textColor = 0;
        java.lang.String viewModelName = null;
        ChooseAddressAdapter.ChooseItem viewModel = this.viewState;

        // Runs on a model change (0x1) or a full rebind (0x2). With a null item, the name stays
        // null and the comparison is false.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.code
                    viewModelCode = viewModel.code;
                    // read viewModel.selectedId
                    viewModelSelectedId = viewModel.selectedId;
                    // read viewModel.name
                    viewModelName = viewModel.name;
                }


                // read viewModel.code.equals(viewModel.selectedId)
                codeEqualsSelectedId = ((viewModelCode != null) ? (viewModelCode.equals(viewModelSelectedId)) : false);
            // Example: code 5 with selectedId 5 gives true, so the text uses colorError. A null
            // selectedId or a null code gives textColor. Integer.equals compares values, so two
            // separate boxes of 300 still match.
            if((dirtyFlags & 0x3L) != 0) {
                if(codeEqualsSelectedId) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                    // read viewModel.code.equals(viewModel.selectedId)? @color/colorError : @color/textColor
                    textColor = (codeEqualsSelectedId) ? (getColorFromResource(textView, R.color.colorError)) : (getColorFromResource(textView, R.color.textColor));
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // The listener is attached only on a full rebind, because it reads the current item
            // itself when clicked; a new view model needs no re-attach.
            this.textView.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // A null name leaves the view empty; the text and its colour are always written
            // together.
            TextViewBindingAdapter.setText(this.textView, viewModelName);
                this.textView.setTextColor(textColor);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any setter or invalidateAll until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags instead of ORing them. Dropping a pending 0x1 does no harm,
                // because the 0x3 mask covers both bits.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable is registered and there is nothing to react
        // to.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 26 is accepted; any other id returns false. A value of another type
        // fails the cast with ClassCastException.
        if (26 == variableId) {
            setViewModel((ChooseAddressAdapter.ChooseItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

}
