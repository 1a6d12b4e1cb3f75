/*
 * Exposes twenty views as public final fields, each the same-named constructor argument. Only
 * etPhoneNumber and etPin are EditTexts; the tv fields are TextViews and every v field is a plain
 * View, so treating an icon as an ImageView needs a cast.
 */
package com.teltezo.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** The views of the login dialog layout (loginlist_dialog_layout), set once by LoginBinding. */
public abstract class LoginBaseBinding extends ViewDataBinding {
    public final EditText etPhoneNumber;
    public final EditText etPin;
    public final LinearLayout llLoginLayout;
    /**
     * Typed ConstraintLayout, so constraint-based APIs apply to it without a cast.
     */
    public final ConstraintLayout rlContent;
    public final TextView tvAreaCode;
    public final TextView tvGetPin;
    public final TextView tvLoginAccount;
    public final TextView tvLoginOneKey;
    public final TextView tvPrivacyArticles;
    public final TextView tvUserAgreement;
    public final View vAreaCodeDivider;
    public final View vAreaCodeList;
    public final View vIconArticles;
    public final View vIconClose;
    public final View vIconQq;
    public final View vIconSina;
    public final View vIconWechat;
    public final View vLinePhoneNumber;
    public final View vLinePin;
    public final View vLoginPin;

    /**
     * Three base arguments go to ViewDataBinding; the twenty views follow in field order. Most of
     * them share a type, so a swapped argument compiles and lands in the wrong field.
     */
    protected LoginBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            EditText etPhoneNumber, EditText etPin, LinearLayout llLoginLayout, ConstraintLayout rlContent,
            TextView tvAreaCode, TextView tvGetPin, TextView tvLoginAccount, TextView tvLoginOneKey,
            TextView tvPrivacyArticles, TextView tvUserAgreement, View vAreaCodeDivider, View vAreaCodeList,
            View vIconArticles, View vIconClose, View vIconQq, View vIconSina, View vIconWechat,
            View vLinePhoneNumber, View vLinePin, View vLoginPin) {
        // The superclass constructor runs first, so these fields are still unset inside it.
        super(_bindingComponent, _root, _localFieldCount);
        this.etPhoneNumber = etPhoneNumber;
        this.etPin = etPin;
        this.llLoginLayout = llLoginLayout;
        this.rlContent = rlContent;
        this.tvAreaCode = tvAreaCode;
        this.tvGetPin = tvGetPin;
        this.tvLoginAccount = tvLoginAccount;
        this.tvLoginOneKey = tvLoginOneKey;
        this.tvPrivacyArticles = tvPrivacyArticles;
        this.tvUserAgreement = tvUserAgreement;
        this.vAreaCodeDivider = vAreaCodeDivider;
        this.vAreaCodeList = vAreaCodeList;
        this.vIconArticles = vIconArticles;
        this.vIconClose = vIconClose;
        this.vIconQq = vIconQq;
        this.vIconSina = vIconSina;
        this.vIconWechat = vIconWechat;
        this.vLinePhoneNumber = vLinePhoneNumber;
        this.vLinePin = vLinePin;
        this.vLoginPin = vLoginPin;
    }
}
