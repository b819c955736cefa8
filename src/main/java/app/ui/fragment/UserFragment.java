/*
 * Hosts a two-page pager holding a login page and a logged-in page at the positions given by
 * AppConstants.pageOrder, and opens on one of them according to the login failure code stored in
 * Preferences.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.settings.StringDecoder;
import app.settings.AppConstants;
import app.settings.adapter.TabPagerAdapter;
import app.settings.util.Preferences;
import app.user.login.LoginFragment;
import app.user.login.LoginSuccessFragment;

import java.util.ArrayList;
import java.util.List;

import org.sopcast.android.view.MyViewPager;

import tech.p2plive.android.R;

public class UserFragment extends BaseFragment implements View.OnTouchListener{
    public static final String TAG = StringDecoder.decode("");
    public MyViewPager loginPager;
    public LoginFragment loginFragment;
    public LoginSuccessFragment loginSuccessFragment;

    public TabPagerAdapter pagerAdapter;


    public List<Fragment> pages;


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user, null);

        loginPager = (MyViewPager) v.findViewById(R.id.page_login);//找到登录页面

        loginFragment = new LoginFragment();//实例化各个fragment对象
        loginSuccessFragment = new LoginSuccessFragment();
        pages = new ArrayList<>();
        // ArrayList.add with an index needs that index to be at most the current size, so
        // pageOrder[0] must be 0 and pageOrder[1] either 0 or 1.
        pages.add(AppConstants.pageOrder[0], loginFragment);
        pages.add(AppConstants.pageOrder[1], loginSuccessFragment);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), pages);
        //设置视图页的fragment的条目
        loginPager.setAdapter(pagerAdapter);
        //设置预加载的个数
        loginPager.setOffscreenPageLimit(2);

        // A stored code of 0 or -12 opens the logged-in page; with nothing stored, the default
        // -65535 matches neither, so the login page is shown.
        if (Preferences.get(AppConstants.SHARED_PREF_KEY_LOGIN_FAILED_CODE, -65535)  == -12 || Preferences.get(AppConstants.SHARED_PREF_KEY_LOGIN_FAILED_CODE, -65535)== 0) {

            loginPager.setCurrentItem(AppConstants.pageOrder[1]);
        } else {
            loginPager.setCurrentItem(AppConstants.pageOrder[0]);
        }
        return v;
    }








    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true reports every touch passed here as handled.
        return  true;
    }

}
