/*
 * Hosts the coupon list fragment full screen in the activity's content area.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;

import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.fragment.CouponListFragment;

/**
 * 登录后的主界面：优惠券列表
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CouponListFragment()).commit();
        }
    }
}
