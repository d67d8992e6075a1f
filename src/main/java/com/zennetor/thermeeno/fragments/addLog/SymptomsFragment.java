/*
 * Shows a fixed catalogue of symptoms as a four-column grid where the user marks the ones that
 * apply to a UserLog, then returns the choice as one comma-separated string. newInstance stores
 * the log in the arguments Bundle, onCreate reads it back into mLog, and onCreateView builds a
 * SymptomsAdapter from the shared catalogue and the log's existing symptoms list.
 * getSelectedSymptoms depends on onCreateView having already created the adapter.
 */
package com.zennetor.thermeeno.fragments.addLog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.adapters.SymptomsAdapter;
import com.zennetor.thermeeno.classes.Symptom;
import com.zennetor.thermeeno.classes.UserLog;
import com.zennetor.thermeeno.fragments.AddLogFragment;

import java.util.ArrayList;

public class SymptomsFragment extends Fragment {

    /**
     * The log being edited, read from the arguments in onCreate; it stays null when no arguments
     * were set.
     */
    private UserLog mLog;

    /**
     * Catalogue shared by every instance and filled once by the static block when the class loads;
     * each entry pairs a string id with a label resource and two drawables, a plain one and a
     * _white one.
     */
    public static ArrayList<Symptom> SYMPTOMS = new ArrayList<>();

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    /**
     * Created in onCreateView; it holds the selection state that getSelectedSymptoms reads.
     */
    private SymptomsAdapter adapter;

    static {
        // Ids run as the strings "1" to "28" in list order, and the grid shows entries in this
        // order, so the 28 entries fill seven full rows of four.
        SYMPTOMS.add(new Symptom("1", R.string.symptom_apathy, R.drawable.apathy, R.drawable.apathy_white));
        SYMPTOMS.add(new Symptom("2", R.string.symptom_sprcha, R.drawable.sprcha, R.drawable.sprcha_white));
        SYMPTOMS.add(new Symptom("3", R.string.symptom_kojeni, R.drawable.kojeni, R.drawable.kojeni_white));
        SYMPTOMS.add(new Symptom("4", R.string.symptom_pc, R.drawable.pc, R.drawable.pc_white));
        SYMPTOMS.add(new Symptom("5", R.string.symptom_kasel, R.drawable.kasel, R.drawable.kasel_white));
        SYMPTOMS.add(new Symptom("6", R.string.symptom_prujem, R.drawable.prujem, R.drawable.prujem_white));
        SYMPTOMS.add(new Symptom("7", R.string.symptom_pije, R.drawable.pije, R.drawable.pije_white));
        SYMPTOMS.add(new Symptom("8", R.string.symptom_unava, R.drawable.unava, R.drawable.unava_white));
        SYMPTOMS.add(new Symptom("9", R.string.symptom_food, R.drawable.jidlo, R.drawable.jidlo_white));
        SYMPTOMS.add(new Symptom("10", R.string.symptom_bolest_hlavy, R.drawable.bolest_hlavy, R.drawable.bolest_hlavy_white));

        SYMPTOMS.add(new Symptom("11", R.string.symptom_nepije, R.drawable.nepije, R.drawable.nepije_white));
        SYMPTOMS.add(new Symptom("12", R.string.symptom_nehraje, R.drawable.nehraje, R.drawable.nehraje_white));
        SYMPTOMS.add(new Symptom("13", R.string.symptom_nemoci, R.drawable.nemoci, R.drawable.nemoci_white));
        SYMPTOMS.add(new Symptom("14", R.string.symptom_cake, R.drawable.dort, R.drawable.dort_white));
        SYMPTOMS.add(new Symptom("15", R.string.symptom_playground, R.drawable.hriste, R.drawable.hriste_white));
        SYMPTOMS.add(new Symptom("16", R.string.symptom_playing, R.drawable.hraje_si, R.drawable.hraje_si_white));
        SYMPTOMS.add(new Symptom("17", R.string.symptom_kakani, R.drawable.kakani, R.drawable.kakani_white));
        SYMPTOMS.add(new Symptom("18", R.string.symptom_ryma, R.drawable.ryma, R.drawable.ryma_white));
        SYMPTOMS.add(new Symptom("19", R.string.symptom_skola, R.drawable.skola, R.drawable.skola_white));
        SYMPTOMS.add(new Symptom("20", R.string.symptom_spi, R.drawable.spi, R.drawable.spi_white));

        SYMPTOMS.add(new Symptom("21", R.string.symptom_bolest_krk, R.drawable.bolest_v_krku, R.drawable.bolest_v_krku_white));
        SYMPTOMS.add(new Symptom("22", R.string.symptom_bolest_bricha, R.drawable.bolest_bricha, R.drawable.bolest_bricha_white));
        SYMPTOMS.add(new Symptom("23", R.string.symptom_tv, R.drawable.tv, R.drawable.tv_white));
        SYMPTOMS.add(new Symptom("24", R.string.symptom_vylet, R.drawable.vylet, R.drawable.vylet_white));
        SYMPTOMS.add(new Symptom("25", R.string.symptom_letadlo, R.drawable.letadlo, R.drawable.letadlo_white));
        SYMPTOMS.add(new Symptom("26", R.string.symptom_navsteva, R.drawable.navsteva, R.drawable.navsteva_white));
        SYMPTOMS.add(new Symptom("27", R.string.symptom_zvraceni, R.drawable.zvraceni, R.drawable.zvraceni_white));
        SYMPTOMS.add(new Symptom("28", R.string.symptom_pee, R.drawable.curani, R.drawable.curani_white));
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; state
     * travels in the arguments Bundle instead.
     */
    public SymptomsFragment() {
    }

    /**
     * Stores the log as a Serializable under AddLogFragment.ARG_USER_LOG, the same key onCreate
     * reads, so the log is available again when the framework recreates the fragment from its
     * arguments.
     */
    public static SymptomsFragment newInstance(UserLog log) {
        SymptomsFragment fragment = new SymptomsFragment();
        Bundle args = new Bundle();
        args.putSerializable(AddLogFragment.ARG_USER_LOG, log);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLog = (UserLog) getArguments().getSerializable(AddLogFragment.ARG_USER_LOG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching (false) because the fragment manager itself adds the returned
        // view to container.
        View rootView = inflater.inflate(R.layout.fragment_symptoms, container, false);
        // Binding must come before recyclerView is used below, because that field stays null until
        // ButterKnife fills it.
        ButterKnife.bind(this, rootView);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));

        // The adapter gets the whole catalogue plus the log's current symptoms list, so mLog has
        // to be set by this point, which means the fragment must be created through newInstance.
        adapter = new SymptomsAdapter(getActivity(), SYMPTOMS, mLog.getSymptomsList());
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Joins whatever adapter.getSymptomsSelected() returns with commas and no spaces: selections 3
     * and 17 give "3,17", a single selection gives "3" and an empty selection gives an empty
     * string.
     */
    public String getSelectedSymptoms() {
        return TextUtils.join(",", adapter.getSymptomsSelected());
    }
}
