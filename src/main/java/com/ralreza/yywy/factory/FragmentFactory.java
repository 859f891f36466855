/*
 * Creates each tab's fragment on demand and caches it by position, so repeated lookups for the
 * same position return the same instance. Position 1 gets a NewsFragment, and position 0 or any
 * other position gets a LikesFragment.
 */
package com.ralreza.yywy.factory;

import android.support.v4.app.Fragment;

import com.ralreza.yywy.ui.feed.LikesFragment;
import com.ralreza.yywy.ui.feed.NewsFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {

    /**
     * The cache lasts as long as this factory instance, so two factories create separate fragments
     * for the same position.
     */
    private Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();

    /**
     * 根据position获取对应的fragment
     * @param position
     *            页面的位置
     */
    public Fragment getFragment(int position) {
        Fragment fragment = fragments.get(position);
        //缓存中没有，就创建一个新的返回
        if (fragment == null) {
            switch (position) {
                case 0:
                    //动态界面
                    fragment = new LikesFragment();
                    break;
                case 1:
                    //消息界面
                    fragment = new NewsFragment();
                    break;
                // An unknown position, e.g. 5, still gets a LikesFragment, and it is cached under
                // 5 as an instance separate from the one at position 0.
                default:
                    fragment = new LikesFragment();
                    break;
            }
            //把创建好的对象，放在集合中缓存起来
            fragments.put(position, fragment);
        }
        return fragment;
    }
}
