/*
 * Binds a phone number and a verify code to an SMS verification layout. Each setter sets bit 0x1
 * or 0x2 and requests a rebind. executeBindings builds the prompt from the phone number and
 * chooses which of two text views gets the true visibility flag, based on whether the code equals
 * the empty string. Two derived bits, 0x8 and 0x10, exist only inside a single pass to record that
 * choice.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.R;

public class SmsVerifyBindingImpl extends SmsVerifyBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no includes. Slots 4 and 5 are found by id, and slots 1 to 3 by binding tag.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.code_input, 4);
        sViewsWithIds.put(R.id.sms_button, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final TextView promptText;

    public SmsVerifyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SmsVerifyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order differs from the parameter order: verifyCodeHint is slot 3 and
        // verifyCodeText is slot 2.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.promptText = (TextView) bindings[1];
        this.promptText.setTag(null);
        // These two views receive binding expressions, so their mapping tags are cleared like
        // those of the root and the prompt.
        this.verifyCodeHint.setTag(null);
        this.verifyCodeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit. It falls in both the 0x5 and the 0x6 masks, so a
                // full pass refreshes the prompt and both code views.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 29 and 48 route to the two setters, and any other id returns false.
        if (29 == variableId) {
            setPhoneNumber((java.lang.String) variable);
        }
        else if (48 == variableId) {
            setVerifyCode((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPhoneNumber(@Nullable java.lang.String PhoneNumber) {
        this.mPhoneNumber = PhoneNumber;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Override
    public void setVerifyCode(@Nullable java.lang.String VerifyCode) {
        this.mVerifyCode = VerifyCode;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The snapshot is taken and cleared under the lock, so a setter called mid-pass stays
            // pending for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String phoneNumber = mPhoneNumber;
        java.lang.String verifyCode = mVerifyCode;
        boolean verifyCodeIsEmpty = false;
        java.lang.String promptMessage = null;
        java.lang.String verifyCodeValue = null;
        boolean verifyCodeIsEmpty1 = false;

        // When phoneNumber is null, Java string concatenation appends the text "null" after the
        // fixed prefix.
        if ((dirtyFlags & 0x5L) != 0) {


                // read "请先验证当前手机：" + phoneNumber
                promptMessage = "请先验证当前手机：" + phoneNumber;
        }
        // The code text is copied as is. The empty check calls equals on the literal "", so a null
        // verifyCode gives false and is handled like a non-empty code.
        if ((dirtyFlags & 0x6L) != 0) {



                verifyCodeValue = (verifyCode) ;


                // read ("").equals(verifyCode)
                verifyCodeIsEmpty = ("").equals(verifyCode);


                // The derived bits go only into the local copy, never into mDirtyFlags, so they
                // last for this pass alone.
                if((dirtyFlags & 0x6L) != 0) {
                        if(verifyCodeIsEmpty) {
                                dirtyFlags |= 0x10L;
                        }
                        else {
                                dirtyFlags |= 0x8L;
                        }
                }
        }

        // For verifyCode "1234", isEmpty is false and 0x8 is set, so this value becomes true. For
        // verifyCode "", 0x10 is set instead and this value stays false.
        if ((dirtyFlags & 0x8L) != 0) {

                // read !("").equals(verifyCode)
                verifyCodeIsEmpty1 = !verifyCodeIsEmpty;
        }
        // The prompt is rewritten only when the phone number changed or on a full refresh.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.promptText, promptMessage);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // verifyCodeHint gets the negated flag and verifyCodeText the plain one, so exactly
            // one of them receives true, and both get the same text.
            com.netease.plus.binding.VisibilityBindingAdapter.setVisibleGone(this.verifyCodeHint, verifyCodeIsEmpty1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.verifyCodeHint, verifyCodeValue);
            com.netease.plus.binding.VisibilityBindingAdapter.setVisibleGone(this.verifyCodeText, verifyCodeIsEmpty);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.verifyCodeText, verifyCodeValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): phoneNumber
        flag 1 (0x2L): verifyCode
        flag 2 (0x4L): null
        flag 3 (0x8L): !("").equals(verifyCode)
        flag 4 (0x10L): ("").equals(verifyCode)
    flag mapping end*/
}
