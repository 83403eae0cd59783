/*
 * Shows the user's favorites as a vertical list of cards and offers a floating menu of share,
 * store, about and external-link actions. Three parallel string lists arrive in the arguments
 * Bundle. In onActivityCreated, a background task copies them into static fields and builds one
 * Car per index. The adapter is then attached on the main thread. The lists, the Car list, the
 * adapter and the RecyclerView are static, so the static helpers RefreshList and RemoveItems act
 * on whatever the last set-up instance stored, and they need that task to have finished. Tapping a
 * card opens PlayerView with that card's description, unless the tap lands on the card's star.
 */
package com.zenritec.tusinf.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.tusinf.R;
import com.zenritec.tusinf.activity.Ipsum;
import com.zenritec.tusinf.activity.MainActivity;
import com.zenritec.tusinf.activity.PlayerView;
import com.zenritec.tusinf.activity.Utilities;
import com.zenritec.tusinf.adapters.CarAdapter2;
import com.zenritec.tusinf.domain.Car;
import com.zenritec.tusinf.interfaces.RecyclerViewOnClickListenerHack;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Serves both as the row callback handed to RecyclerViewTouchListener and as the click listener of
 * the six floating menu buttons.
 */
public class FavoriteFragment extends Fragment implements RecyclerViewOnClickListenerHack, View.OnClickListener {
    protected static final String TAG = "LOG";
    protected static final String ARG_POSITION = "position";
    static String link;
    /**
     * Static so the static helpers and the task's onPostExecute can reach it; onCreateView assigns
     * it, and that runs before onActivityCreated.
     */
    protected static RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected FloatingActionMenu fab;
    protected int posi;
    /**
     * Created in onPostExecute; RefreshList, RemoveItems and nuevoFavorite all call into it, so
     * they rely on the first load having completed.
     */
    static CarAdapter2 adapter;
    /**
     * Rows handed to the adapter; onClickListener indexes it with the adapter position, so its
     * order must match the rows on screen.
     */
    protected static List<Car> mList;
    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
    /**
     * Parallel lists where index i in each describes the same favorite. The first supplies the
     * description, and the second and third are passed to the Car constructor.
     */
    private static ArrayList<String> listfavorite;
    private static ArrayList<String> listfavorite1;
    private static ArrayList<String> listfavorite2;
    private ArrayList<String> listnames;
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo;
    private ArrayList<String> listimages;
    static JSONObject jsonObject;
    /**
     * Set to the number of favorites by the background task; it stays -1 until then.
     */
    int cont = -1;
    int num = 0;
    static String sortText;
    String sortText1;
    String sortText3;
    static String[] series;
    /**
     * Array copies of the three lists, rebuilt on every nuevoFavorite or nuevositems call so the
     * indices match the current lists.
     */
    static String[] favorite;
    static String[] favorite1;
    static String[] favorite2;
    private InterstitialAd interstitial;
    LinearLayoutManager llm;

    //Crea una nueva instancia
    public static FavoriteFragment newInstance(int position, ArrayList<String> listavorite, ArrayList<String> listavorite1, ArrayList<String> listavorite2) {
        //Creando el objeto y Bundle
        FavoriteFragment fragment = new FavoriteFragment();
        // The keys "List", "List1" and "List2" are read back in doInBackground, and ARG_POSITION
        // selects an entry of Ipsum.data there.
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putStringArrayList("List", listavorite);
        args.putStringArrayList("List1", listavorite1);
        args.putStringArrayList("List2", listavorite2);

        //Asociar el Bundle al objeto
        fragment.setArguments(args);
        return fragment;
    }

    public static class Fonts {
        public static Typeface SONY;
        public static Typeface ICS;
        public static Typeface DEFAULT;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ad is requested here so it can load in the background before onClickListener calls
        // show().
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev));
        AdRequest adRequest1 = new AdRequest.Builder()
                .build();
        interstitial.loadAd(adRequest1);
        // Reading the arguments and building the Cars runs off the main thread; only onPostExecute
        // touches views.
        AsyncTask<String[], Long, Long> task = new AsyncTask<String[], Long, Long>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Long doInBackground(String[]... strings) {
                // ARG_POSITION must be a valid index into Ipsum.data, or this throws
                // ArrayIndexOutOfBoundsException.
                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
                mList = new ArrayList<Car>();

                listfavorite = getArguments().getStringArrayList("List");
                listfavorite1 = getArguments().getStringArrayList("List1");
                listfavorite2 = getArguments().getStringArrayList("List2");
                // The "List" argument must be non-null, because both join here and size() below
                // dereference it.
                Utilities.log("FavoriteFragment: " + TextUtils.join(",", listfavorite));
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();

                // For example, three favorites give cont = 3, so nuevositems(0, 3) builds Cars for
                // indices 0, 1 and 2. With zero favorites, mList stays the empty list made above
                // and the adapter shows no rows.
                cont = listfavorite.size();
                if (cont != 0) {
                    mList = nuevositems(0, cont);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Long aLong) {
                // This runs on the main thread after doInBackground returns, so the mList assigned
                // there is complete before the adapter wraps it.
                adapter = new CarAdapter2(getActivity(), mList);
                mRecyclerView.setAdapter(adapter);
            }

            @Override
            public void onProgressUpdate(Long... values) {
            }
        };
        task.execute();
    }

    /**
     * Reloads the three lists from MainActivity and adds rows from index mList.size() up to the
     * new favorite count. For example, with 2 rows shown and 4 favorites, it adds indices 2 and 3.
     */
    public static void RefreshList() {
        listfavorite = MainActivity.getFavoriteList();
        listfavorite1 = MainActivity.getFavoriteList1();
        listfavorite2 = MainActivity.getFavoriteList2();
        nuevoFavorite(mList.size(), listfavorite.size());
    }

    /**
     * A text that is not in listfavorite changes nothing. Otherwise, its index is taken before the
     * deletion so it names the matching adapter row.
     */
    public static void RemoveItems(Context context, String text) {
        if (listfavorite.contains(text)) {
            int item = listfavorite.indexOf(text);
            // After the deletion, the three static lists are reloaded from MainActivity so later
            // index lookups see the shortened lists.
            MainActivity.FavoriteDelete(context, text);
            adapter.removeListItem(item);
            listfavorite = MainActivity.getFavoriteList();
            listfavorite1 = MainActivity.getFavoriteList1();
            listfavorite2 = MainActivity.getFavoriteList2();
        }
    }

    /**
     * Adds a Car for each index from inicio up to fin - 1 at adapter position i. Each of the three
     * lists must hold at least fin entries, and inicio >= fin adds nothing.
     */
    public static void nuevoFavorite(int inicio, int fin) {
        favorite = listfavorite.toArray(new String[listfavorite.size()]);
        favorite1 = listfavorite1.toArray(new String[listfavorite1.size()]);
        favorite2 = listfavorite2.toArray(new String[listfavorite2.size()]);
        for (int i = inicio; i < fin; i++) {
            Car item1 = new Car(favorite1[i], "Favoritos", favorite2[i]);
            item1.setDescription(favorite[i]);
            item1.setCategory(1);
            item1.setTel("00000000");
            adapter.addListItem(item1, i);
        }
    }

    /**
     * Builds the same Cars as nuevoFavorite but returns them in a new list instead of passing them
     * to the adapter; the local mList hides the static field.
     */
    public static List<Car> nuevositems(int inicio, int fin) {
        List<Car> mList = new ArrayList<Car>();
        favorite = listfavorite.toArray(new String[listfavorite.size()]);
        favorite1 = listfavorite1.toArray(new String[listfavorite1.size()]);
        favorite2 = listfavorite2.toArray(new String[listfavorite2.size()]);

        for (int i = inicio; i < fin; i++) {
            Car item1 = new Car(favorite1[i], "Favoritos", favorite2[i]);
            item1.setDescription(favorite[i]);
            item1.setCategory(1);
            item1.setTel("00000000");
            mList.add(item1);
        }
        return mList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Gives mList an empty list before the background task assigns the loaded one.
        super.onCreate(savedInstanceState);
        //Iniciando el ArrayList
        mList = new ArrayList<Car>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_car, container, false);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_list);
        // Tells RecyclerView that the list's own size does not depend on its contents, so adapter
        // changes do not trigger a full relayout.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //Scrolled up or down
                if (dy > 0) {
                    fab.hideMenuButton(true);
                } else {
                    fab.showMenuButton(true);
                }
            }

        });

        // Routes taps and long presses on rows to this fragment's onClickListener and
        // onLongPressClickListener.
        mRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(), mRecyclerView, this));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        setFloatingActionButton(v);

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.srl_swipe);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                // Acts only when the last fully visible row is the final one. For example, 5 rows
                // with last visible index 4 gives 5 == 4 + 1; any other position just stops the
                // spinner.
                if (mList.size() == linearLayoutManager.findLastCompletelyVisibleItemPosition() + 1) {
                    mList.clear();
                    // After the clear, mList.size() is 0, so with n favorites this calls
                    // nuevoFavorite(0, n), and with none it adds nothing.
                    if (mList.size() != listfavorite.size()) {
                        nuevoFavorite(mList.size(), listfavorite.size());
                    }
                    // Both branches turn the indicator off, so the spinner never stays running
                    // after a pull.
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        return v;
    }

    /**
     * The view must contain the menu and the six button ids, or findViewById returns null and the
     * calls below throw. Every button shares the single onClick handler.
     */
    public void setFloatingActionButton(View view) {
        //FloatingActionButton
        fab = (FloatingActionMenu) view.findViewById(R.id.fab);
        //Preparamos los colapsadores
        fab.setOnMenuToggleListener(
                new FloatingActionMenu.OnMenuToggleListener() {
                    @Override
                    public void onMenuToggle(boolean opened) {
                    }

                });
        // Shows the menu at start with animation, so it starts visible even before any scroll.
        fab.showMenuButton(true);
        // A touch outside the open menu closes it.
        fab.setClosedOnTouchOutside(true);

        //Primer FloatingActionButton
        FloatingActionButton fab1 = (FloatingActionButton) view.findViewById(R.id.fab1);
        //Segundo FloatingActionButton
        FloatingActionButton fab2 = (FloatingActionButton) view.findViewById(R.id.fab2);
        //Tercer FloatingActionButton
        FloatingActionButton fab3 = (FloatingActionButton) view.findViewById(R.id.fab3);
        //Cuarto FloatingActionButton
        FloatingActionButton fab4 = (FloatingActionButton) view.findViewById(R.id.fab4);
        //Quinto FloatingActionButton
        FloatingActionButton fab5 = (FloatingActionButton) view.findViewById(R.id.fab5);
        //Sexto FloatingActionButton
        FloatingActionButton fab6 = (FloatingActionButton) view.findViewById(R.id.fab6);

        fab1.setOnClickListener(this);
        fab2.setOnClickListener(this);
        fab3.setOnClickListener(this);
        fab4.setOnClickListener(this);
        fab5.setOnClickListener(this);
        fab6.setOnClickListener(this);
    }

    @Override
    public void onClickListener(View view, int position) {
        // The description of the tapped Car travels to PlayerView under the key "Value".
        Intent intent = new Intent(getActivity(), PlayerView.class);
        intent.putExtra("Value", mList.get(position).getDescription());
        startActivity(intent);
        interstitial.show();
        Utilities.log("Video: " + mList.get(position).getDescription());
    }

    @Override
    public void onLongPressClickListener(View view, int position) {
        // A long press only shows a toast with the row position.
        Toast.makeText(getActivity(), "onLongPressClickListener(): " + position, Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns raw touches on the RecyclerView into single-tap and long-press callbacks with the
     * adapter position of the touched row.
     */
    public static class RecyclerViewTouchListener implements RecyclerView.OnItemTouchListener {

        private Context mContext;
        private GestureDetector mGestureDetector;
        private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;

        public RecyclerViewTouchListener(Context c, final RecyclerView rv, RecyclerViewOnClickListenerHack rvoclh) {
            mContext = c;
            mRecyclerViewOnClickListenerHack = rvoclh;
            mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                    // findChildViewUnder returns null over empty space, so touches between rows
                    // report nothing.
                    View cv = rv.findChildViewUnder(e.getX(), e.getY());
                    if (cv != null && mRecyclerViewOnClickListenerHack != null) {
                        mRecyclerViewOnClickListenerHack.onLongPressClickListener(cv, rv.getChildAdapterPosition(cv));
                    }
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View cv = rv.findChildViewUnder(e.getX(), e.getY());
                    boolean StarClick = false;
                    // Only CardView rows get the star check. The card's first child is cast to
                    // RelativeLayout, and its fourth child is read as the star.
                    if (cv instanceof CardView) {
                        CardView ccv = (CardView) cv;
                        //Ignorar toques sobre la estrella (cuarto hijo del layout de la tarjeta)
                        float starX = ccv.getX() + ccv.getChildAt(0).getX() + ((RelativeLayout) ccv.getChildAt(0)).getChildAt(3).getX();
                        int starW = ((RelativeLayout) ccv.getChildAt(0)).getChildAt(3).getWidth();
                        int starH = ((RelativeLayout) ccv.getChildAt(0)).getChildAt(3).getHeight();
                        Rect mRect = new Rect();
                        ((RelativeLayout) ccv.getChildAt(0)).getChildAt(3).getGlobalVisibleRect(mRect);
                        // The top of the star's visible rect in screen coordinates, which matches
                        // getRawY for the vertical test.
                        float starY = mRect.top;
                        // The horizontal test uses the star's x within the list, as the touch x
                        // is. The vertical test uses screen coordinates from the raw y and the
                        // global rect.
                        if (e.getX() >= starX && e.getX() <= starW + starX && e.getRawY() >= starY && e.getRawY() <= starH + starY) {
                            StarClick = true;
                        }
                    }
                    // getChildAdapterPosition is NO_POSITION for a row that is being removed, and
                    // callers index mList with it, so such a tap is ignored.
                    if (cv != null && mRecyclerViewOnClickListenerHack != null && !StarClick && rv.getChildAdapterPosition(cv) != RecyclerView.NO_POSITION) {
                        mRecyclerViewOnClickListenerHack.onClickListener(cv, rv.getChildAdapterPosition(cv));
                    }
                    // The tap always counts as handled, whether or not a row callback ran.
                    return (true);
                }
            });
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            // Every event goes to the detector, and returning false keeps the RecyclerView's own
            // scrolling and the rows' touch handling working.
            mGestureDetector.onTouchEvent(motionEvent);
            return (false);
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked button's id; any other id does nothing.
        switch (v.getId()) {
            case R.id.fab1:
                // Offers the store page text through a system chooser, so the user picks the app
                // to share with.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.zenritec.tusinf");
                startActivity(Intent.createChooser(shareIntent, "Share via"));
                break;
            case R.id.fab2:
                // A market: URI needs an installed app that handles it; with none, startActivity
                // throws ActivityNotFoundException.
                Intent chooser = new Intent(Intent.ACTION_VIEW);
                chooser.setData(Uri.parse("market://details?id=com.zenritec.tusinf"));
                startActivity(chooser);
                break;
            case R.id.fab3:
                Intent chooser1 = new Intent(Intent.ACTION_VIEW);
                chooser1.setData(Uri.parse("market://search?q=pub:Sample+Studio"));
                startActivity(chooser1);
                break;
            case R.id.fab4:
                // Builds the about dialog from its layout and styles its four text views with the
                // typeface held in CarFragment.Fonts.
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.about_us_dialog);
                dialog.setTitle("About");
                dialog.setCancelable(true);

                TextView name_app = (TextView) dialog.findViewById(R.id.name_app);
                TextView version_app = (TextView) dialog.findViewById(R.id.version_app);
                TextView name_developer = (TextView) dialog.findViewById(R.id.name_developer);
                TextView name_twitter = (TextView) dialog.findViewById(R.id.name_twitter);

                name_app.setTypeface(CarFragment.Fonts.SONY);
                version_app.setTypeface(CarFragment.Fonts.SONY);
                name_developer.setTypeface(CarFragment.Fonts.SONY);
                name_twitter.setTypeface(CarFragment.Fonts.SONY);

                Button cancel_button = (Button) dialog.findViewById(R.id.cancel_button);
                cancel_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is final so this inner listener can capture it and dismiss
                        // it.
                        dialog.dismiss();
                    }
                });

                dialog.show();
                break;
            case R.id.fab5:
                // This case and the next open web pages through ACTION_VIEW, leaving the choice of
                // app to the system.
                Intent chooser3 = new Intent(Intent.ACTION_VIEW);
                chooser3.setData(Uri.parse("https://www.instagram.com/sample_account/"));
                startActivity(chooser3);
                break;
            case R.id.fab6:
                Intent chooser4 = new Intent(Intent.ACTION_VIEW);
                chooser4.setData(Uri.parse("https://paypal.me/sampledonations"));
                startActivity(chooser4);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast works because every assignment to mList in this class stores an ArrayList. The
        // element cast is unchecked, so writing the bundle needs Car to be Parcelable.
        outState.putParcelableArrayList("mList", (ArrayList<? extends Parcelable>) mList);
    }
}
