/*
 * Binding for the payment layout that exposes no views, so bindViews assigns nothing.
 */
package vlive.sdk.game.feature.gui.ui.payment;

import vlive.sdk.game.feature.gui.base.BindingView;

public class PaymentBindingExt extends BindingView {

    public PaymentBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {

    }
}
