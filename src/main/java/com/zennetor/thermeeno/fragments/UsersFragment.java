/*
 * Lists the users from MainActivity in a RecyclerView and turns a row tap into a HomeFragment for
 * that user's uid. The adapter and the click handler both read mainActivity.getUsers(), so a row's
 * position maps to the same user in both. The add button asks the activity to open a new user
 * profile.
 */
package com.zennetor.thermeeno.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennetor.thermeeno.MainActivity;
import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.adapters.UsersAdapter;
import com.zennetor.thermeeno.base.BaseFragment;
import com.zennetor.thermeeno.helpers.RecyclerItemClickListener;

/**
 * Every user with the last temperature. A tap opens the user's home page; the button adds a user.
 */
public class UsersFragment extends BaseFragment {

    @BindView(R.id.recyclerViewUsers)
    RecyclerView recyclerView;

    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_users, container, false);
        ButterKnife.bind(this, v);
        // Cached for the listeners below, which run after onCreateView has returned.
        mainActivity = (MainActivity) getActivity();

        MainActivity.changeMainPageTitle(mainActivity, getString(R.string.menu_users));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new UsersAdapter(getContext(), mainActivity.getUsers()));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A negative position means the tap hit no row, so nothing opens.
                if (position < 0) {
                    return;
                }
                // The index into getUsers() is only valid while that list matches what the adapter
                // shows.
                mainActivity.replaceFragment(HomeFragment.newInstance(mainActivity.getUsers().get(position).getUid()));
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        return v;
    }

    /**
     * Bound by Butterknife to buttonAddUser.
     */
    @OnClick(R.id.buttonAddUser)
    public void onAddUserClick(View view) {
        mainActivity.openNewUserProfile();
    }
}
