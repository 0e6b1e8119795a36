package sellevan.com.fragment;

import sellevan.com.R;
import sellevan.com.activity.CustomAsyncTask2;

/**
 * Second page: the same search field and button, with the list that CustomAsyncTask2 fills.
 */
public class rightFragment extends leftFragment {

    public rightFragment() {
        // Set before onCreateView runs, so the inherited code inflates this layout.
        layout = R.layout.fragment_right;
    }

    @Override
    void search(String text) {
        new CustomAsyncTask2(getActivity(), text).execute();
    }
}
