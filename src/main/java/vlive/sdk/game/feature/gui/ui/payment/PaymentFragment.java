/*
 * Starts an in-app purchase transaction once its view is set up, or closes the navigation activity
 * when no app info is available.
 */
package vlive.sdk.game.feature.gui.ui.payment;

import vlive.sdk.game.R;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.infrastructure.InAppPurchaseAdapter;

public class PaymentFragment extends BaseFragment<PaymentBindingExt> {

    @Override
    protected PaymentBindingExt createBinding() {
        return new PaymentBindingExt(R.layout.fragment_payment);
    }

    @Override
    protected void initView() {
        if (AppInfoFactory.getInstance().getAppInfo() == null){
            AppNavigator.finishNavigationActivity();
            // Returning here keeps createTransaction from running without app info.
            return;
        }
        InAppPurchaseAdapter.getInstance().createTransaction();
    }

    @Override
    protected void initAction() {

    }
}
