package app.games;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvivel.mini.R;

import java.util.ArrayList;

/**
 * The category's games are assigned from outside and read only when the view is created. Later changes
 * to the field do not reach the adapter.
 */
public class CategoryFragment extends Fragment {
    public ArrayList games;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // If games is still null here, the adapter reports zero items instead of failing.
        GameAdapter adapter = new GameAdapter(getContext(), games);

        recyclerView.setAdapter(adapter);

        return view;
    }
}
