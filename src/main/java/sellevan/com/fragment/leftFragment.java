/*
 * Inflates a page that has a search field and a button. Each click starts a new background search
 * task with the field's current text. A subclass can change both the layout and the task it
 * starts.
 */
package sellevan.com.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import sellevan.com.R;
import sellevan.com.activity.CustomAsyncTask;

/**
 * First page: a search field and button, and the list that CustomAsyncTask fills.
 */
public class leftFragment extends Fragment {
    /**
     * Not final, so a subclass constructor can set another layout before onCreateView inflates it.
     */
    int layout = R.layout.fragment_left;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout, container, false);
        final EditText et_search = view.findViewById(R.id.et_search);
        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(et_search.getText().toString());
            }
        });
        return view;
    }

    /**
     * Each call starts a new task, so repeated clicks each start another search; subclasses
     * override this to run their own task.
     */
    void search(String text) {
        new CustomAsyncTask(getActivity(), text).execute();
    }
}
