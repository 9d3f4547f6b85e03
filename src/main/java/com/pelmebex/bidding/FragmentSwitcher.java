/*
 * Shows one fragment at a time in a single container. The constructor adds every fragment hidden,
 * each in its own commit, then calls select(0). select commits one transaction per fragment,
 * showing the chosen index and hiding the rest, and stores the index.
 */
package com.pelmebex.bidding;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentSwitcher {
    public FragmentManager fragmentManager;
    public ArrayList<Fragment> fragments;
    public int containerId;
    public int selectedIndex;
    public FragmentSwitcher(FragmentManager fragmentManager, int containerId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragments = fragments;
        attachFragments();
    }
    /**
     * With an empty list nothing is added and select(0) only sets selectedIndex to 0.
     */
    public final void attachFragments(){
        for (Fragment fragment : fragments){
            fragmentManager
                    .beginTransaction()
                    .add(containerId, fragment)
                    .hide(fragment)
                    .commit();
        }
        select(0);
    }
    /**
     * An index outside the list hides every fragment but is still stored; for example, select(5)
     * with three fragments hides all three.
     */
    public void select(int index) {
        for (int i = 0; i < fragments.size(); i++){
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment fragment = fragments.get(i);
            if (i == index){
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        selectedIndex = index;
    }
}
