/*
 * Lists help entries in a RecyclerView and opens the matching screen when a row is tapped.
 * onCreateView fills the manuals list and gives the view a layout manager, an animator, dividers
 * and an adapter. It also sets the main page title through MainActivity and attaches a touch
 * listener that chooses what to open by row position. Row 3 opens PDFActivity, row 4 starts
 * TutorialActivity, row 5 opens the support URL, and any other row opens VideoActivity with that
 * entry's data id.
 */
package com.zennetor.thermeeno.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennetor.thermeeno.MainActivity;
import com.zennetor.thermeeno.PDFActivity;
import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.TutorialActivity;
import com.zennetor.thermeeno.VideoActivity;
import com.zennetor.thermeeno.adapters.ManualsAdapter;
import com.zennetor.thermeeno.base.BaseFragment;
import com.zennetor.thermeeno.classes.Manual;
import com.zennetor.thermeeno.helpers.LogsDividerItemDecoration;
import com.zennetor.thermeeno.helpers.RecyclerItemClickListener;
import com.zennetor.thermeeno.helpers.Utils;

import java.util.ArrayList;
import java.util.List;

public class ManualsFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * The adapter shows this list and the click handler reads from it, so row positions must stay
     * in step with the branches in onItemClick.
     */
    List<Manual> manuals = new ArrayList<>();

    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_manuals, container, false);
        ButterKnife.bind(this, v);


        // Only the first three entries carry a raw video resource. Positions 0 to 2 open
        // VideoActivity with it. The list is filled anew each time the view is made, e.g. back
        // from another screen.
        manuals.clear();
        manuals.add(new Manual(R.string.postup_nalepeni, R.raw.patch));
        manuals.add(new Manual(R.string.postup_pripojeni_teplomeru, R.raw.connection));
        manuals.add(new Manual(R.string.vymena_baterie, R.raw.battery));
        manuals.add(new Manual(R.string.navod_k_zarizeni));
        manuals.add(new Manual(R.string.zaciname_s_aplikaci));
        manuals.add(new Manual(R.string.support));

        ManualsAdapter adapter = new ManualsAdapter(getContext(), manuals);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new LogsDividerItemDecoration(getContext()));

        mainActivity = (MainActivity) getActivity();
        // The title is set each time the view is created, so it is restored when the user comes
        // back to this screen.
        MainActivity.changeMainPageTitle(mainActivity, getString(R.string.manuals));

        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The branches are tied to list order: moving an entry above without moving its
                // branch here opens the wrong screen for that row.
                if (position == 3) {
                    openManualActivity(getContext());
                } else if (position == 4) {
                    startTutorial();
                } else if (position == 5) {
                    Utils.openURL(getContext(), getString(R.string.support_url));
                } else {
                    // The raw resource id from the entry is sent as the video to play.
                    openVideoActivity(getContext(), manuals.get(position).getDataId());
                }

            }

            // Long presses are ignored; only a plain tap opens anything.
            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        return v;
    }

    private void startTutorial() {
        startActivity(new Intent(getContext(), TutorialActivity.class));
    }

    /**
     * Static, so other screens can open a video without this fragment. The resource id travels
     * under the "video" extra key, which the receiving activity has to read under the same name.
     */
    public static void openVideoActivity(Context context, int video) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("video", video);
        context.startActivity(intent);
    }

    /**
     * Static like openVideoActivity; it starts PDFActivity with no extras, so which document it
     * shows is up to that activity.
     */
    public static void openManualActivity(Context context) {
        context.startActivity(new Intent(context, PDFActivity.class));
    }
}
