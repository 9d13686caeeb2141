/*
 * Keeps a FragmentManager back stack and a list of fragment simple names in step, so screens can
 * be pushed once, popped one at a time, or popped back to a named screen. Each push uses the
 * class's simple name as the fragment tag and also as the back-stack entry name, and this is what
 * lets the pop-to methods find entries by that string. The name list is static, so every instance
 * shares it. clearStack only empties that list and leaves the FragmentManager alone.
 */
package vlive.sdk.game.feature.gui.help;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.feature.gui.ui.payment.PaymentFragment;
import vlive.sdk.game.feature.gui.ui.profile.phone.UpdatePhoneFragment;
import vlive.sdk.game.feature.gui.ui.updateinfo.UpdateFullUserInfoFragment;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;

public class StackNavigation {
    private final static String TAG = "StackNavigation";
    /**
     * Mirrors the back stack, oldest first, so its last element is the screen on top.
     */
    private final static List<String> fragmentBackStack = new ArrayList<>();

    private final FragmentManager fragmentManager;
    private final Integer frameLayoutId;

    public StackNavigation(FragmentManager fragmentManager, Integer frameLayoutId) {
        this.fragmentManager = fragmentManager;
        this.frameLayoutId = frameLayoutId;
    }

    public void navigateTo(Class<? extends Fragment> fragmentClass, Bundle bundle) {
        // A commit after state is saved would throw, so the push is dropped instead.
        if (fragmentManager.isStateSaved()) return;
        if (fragmentManager.isDestroyed()) return;
        if (fragmentClass == null) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A class already on the stack is not pushed again, so navigating to a screen that is
        // already open does nothing.
        if (hasFragmentInBackStack(fragmentClass.getSimpleName())) return;
        transaction.replace(frameLayoutId, fragmentClass, bundle, fragmentClass.getSimpleName());
        transaction.addToBackStack(fragmentClass.getSimpleName());
        fragmentBackStack.add(fragmentClass.getSimpleName());
        transaction.commit();
    }

    public void popBackStack() {
        // While a payment screen, a full-info update screen, or a phone update screen (only when
        // Constant.isShowVerifyPhoneNumber is set) is anywhere on the stack, back presses do
        // nothing.
        boolean isNotPopBackStack = hasFragmentInBackStack(PaymentFragment.class.getSimpleName());
        boolean isNotPopBackStackAtUpdateFull = hasFragmentInBackStack(UpdateFullUserInfoFragment.class.getSimpleName());
        boolean isNotPopBackStackAtUpdatePhone = hasFragmentInBackStack(UpdatePhoneFragment.class.getSimpleName()) && Constant.isShowVerifyPhoneNumber;
        if (isNotPopBackStack || isNotPopBackStackAtUpdateFull || isNotPopBackStackAtUpdatePhone) {
            return;
        }
        // With two or more entries the top one is popped. With one or none, the list is cleared
        // and the navigation activity is finished instead, so a stack of [Login] closes the whole
        // activity.
        if (fragmentBackStack.size() > 1) {
            fragmentManager.popBackStack();
            fragmentBackStack.remove(fragmentBackStack.size() - 1);
        } else {
            fragmentBackStack.clear();
            Activity activity = ActivityRetriever.getInstance().getNavigationActivity();
            if (activity != null) activity.finish();
        }
    }

    /**
     * destination is a simple name as stored by navigateTo. The push that follows still skips any
     * class that is left on the stack.
     */
    public void popBackStackAndNavigateTo(String destination, Class<? extends Fragment> fragmentClass, Bundle bundle) {
        this.popBackStackInclusive(destination);
        this.navigateTo(fragmentClass, bundle);
    }

    public void popBackStackInclusive(String destination) {
        if (destination == null) return;
        if (fragmentBackStack.isEmpty()) return;
        try {
            fragmentManager.popBackStack(destination, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            int index = fragmentBackStack.indexOf(destination);
            if (index > -1) {
                // Removes the destination and everything above it, so [A, B, C] popped inclusive
                // at B leaves [A].
                fragmentBackStack.subList(index, fragmentBackStack.size()).clear();
            }
        } catch (Exception e) {
            LogExt.logE(TAG, e.getMessage());
        }
    }

    public void popBackStackTo(String destination) {
        if (destination == null) return;
        if (fragmentBackStack.isEmpty()) return;
        try {
            fragmentManager.popBackStack(destination, 0);
            int index = fragmentBackStack.indexOf(destination);
            if (index > -1) {
                // Keeps the destination itself, so [A, B, C] popped to B leaves [A, B].
                fragmentBackStack.subList(index + 1, fragmentBackStack.size()).clear();
            }
        } catch (Exception e) {
            LogExt.logE(TAG, e.getMessage());
        }
    }

    private boolean hasFragmentInBackStack(String name) {
        return fragmentBackStack.contains(name);
    }

    public void clearStack() {
        StackNavigation.fragmentBackStack.clear();
    }

    public boolean hasFragmentInStack(String fragmentName) {
        return hasFragmentInBackStack(fragmentName);
    }
}
