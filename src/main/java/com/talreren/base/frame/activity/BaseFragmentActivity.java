/*
 * Keeps a stack of fragment tags alongside the FragmentManager. addFragment adds a fragment to
 * getContainerId's view under its simple class name and pushes that tag, and the pop methods
 * remove fragments and tags again. fragmentCount tracks the pushed entries, and the tag at
 * fragmentCount - 1 is treated as the top. A back press pops one fragment and finishes the
 * activity once one or none is left. Each method that changes the stack locks on fragmentTags.
 */
package com.talreren.base.frame.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talreren.base.R;
import com.talreren.base.frame.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装对于fragment的各种操作逻辑
 *
 *
 */
public abstract class BaseFragmentActivity extends BaseListenerActivity {

    /**
     * Tags in add order; two fragments of the same class share a tag.
     */
    public final List<String> fragmentTags;

    /**
     * Counts pushed fragments; getCurrentFragmentTag reads the tag at fragmentCount - 1.
     */
    public int fragmentCount;

    public BaseFragmentActivity() {
        fragmentTags = new ArrayList<>();
        fragmentCount = 0;
    }

    /**
     * @return 当前最前端的fragment的对应类名
     */
    public String getCurrentFragmentTag() {
        // Null on an empty stack; for example, with tags [Home, Detail] and a count of 2 it
        // returns Detail.
        if (fragmentCount == 0) {
            return null;
        }
        // 和fragmentTags中的逻辑一致
        return fragmentTags.get(fragmentCount - 1);
    }

    /**
     * 返回到主界面
     */
    public void popToRoot() {
        synchronized (fragmentTags) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> fragmentList = fragmentManager.getFragments();
            if (fragmentList != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // fragment总数
                int total = Math.min(fragmentCount - 1, fragmentList.size());
                // 移除从后rootTag向前的所有fragment
                for (int i = total - 1; i >= 0; i--) {
                    Fragment fragment = fragmentList.get(i);
                    transaction.remove(fragment);
                    fragmentTags.remove(i);
                }
                // commit is scheduled, not immediate, so the fragments leave the container later
                // while the tags are already updated.
                transaction.commit();
                // 移除后,currentFragment为根fragment
                fragmentCount = fragmentTags.size();
            }
        }
    }

    /**
     * 退栈
     */
    public void popFragment() {
        synchronized (fragmentTags) {
            if (fragmentCount > 1) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The top fragment is found by its tag; if none has that tag, nothing is popped
                // and the count stays the same.
                Fragment fragment = fragmentManager.findFragmentByTag(fragmentTags.get(fragmentCount - 1));
                if (fragment != null) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
                    transaction.remove(fragment);
                    transaction.commit();
                    fragmentTags.remove(fragmentCount - 1);
                    fragmentCount--;
                }
            } else {
                // With one or no fragment left, back closes the activity and empties the stack.
                finish();
                fragmentTags.clear();
                fragmentCount = 0;
            }
        }
    }

    public abstract int getContainerId();

    /**
     * @param fragment 新的fragment
     * @param replace  为false时添加后隐藏
     * @param justAdd  未使用
     * @param withAnim 是否使用切换动画
     */
    public void addFragment(BaseFragment fragment, boolean replace, boolean justAdd, boolean withAnim) {
        // A null fragment returns before any change. With replace false the fragment is added
        // hidden but its tag is still pushed, so it counts as the new top.
        synchronized (fragmentTags) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragment == null) {
                return;
            }
            String tag;
            // The simple class name is the tag, so lookups by tag and popFragment(BaseFragment,
            // ...) match fragments by class.
            tag = fragment.getClass().getSimpleName();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (withAnim) {
                transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
            }
            transaction.add(getContainerId(), fragment, tag);
            if (!replace) {
                transaction.hide(fragment);
            }
            transaction.commit();
            fragmentTags.add(tag);
            fragmentCount++;
        }
    }

    /**
     * Only shows the fragment; the tag stack is not touched.
     */
    public void showFragment(BaseFragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back pops the top fragment instead of calling super, so the activity closes only through
        // popFragment's finish.
        popFragment();
    }

    /**
     * Removes the given fragment and drops the nearest matching tag, searching down from the top.
     * isPre picks slide-left-out instead of slide-right-out as the exit animation. With exactly
     * one fragment left, it finishes instead.
     */
    public void popFragment(BaseFragment fragment, boolean withAnim, boolean isPre) {
        synchronized (fragmentTags) {
            if (fragmentCount != 1) {
                if (fragment != null) {
                    String currentTag = fragment.getClass().getSimpleName();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    if (withAnim) {
                        if (isPre) {
                            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
                        } else {
                            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
                        }
                    }
                    transaction.remove(fragment);
                    transaction.commit();
                    for (int i = fragmentCount - 1; i >= 0; i--) {
                        if (currentTag.equals(fragmentTags.get(i))) {
                            fragmentTags.remove(i);
                            break;
                        }
                    }
                    fragmentCount--;
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Only hides the fragment; the tag stack is not touched.
     */
    public void hideFragment(BaseFragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        }
    }

    /**
     * @param fragmentCls 要创建的fragment类
     * @param args        传给fragment的参数
     * @param isRoot      添加后是否退回到根fragment
     * @param withAnim    是否使用切换动画
     */
    public void startFragment(Class<? extends BaseFragment> fragmentCls, Bundle args, boolean isRoot, boolean withAnim) {
        try {
            // newInstance needs a public no-argument constructor; a creation failure is printed
            // and nothing is added.
            BaseFragment fragment = fragmentCls.newInstance();
            if (args != null) {
                fragment.setArguments(args);
            }
            addFragment(fragment, true, true, withAnim);
            // The fragment is added first and the stack is then popped, so the new fragment
            // becomes the only entry: [A, B] plus C leaves [C].
            if (isRoot) {
                this.popToRoot();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
