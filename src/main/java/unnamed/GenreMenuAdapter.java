/*
 * Builds the app's slide-out menu and shows it as one list row. Its sections are lists on the
 * device, artist browsing, the genres for the current nation, and an empty closing section. On
 * construction, genres are read locally through GenreLoader. If the stored version differs from
 * the configured music data version, a fresh genre.json is downloaded. The download callback
 * parses the bytes on the UI thread, saves them and rebuilds the menu. Each redraw creates the
 * whole view tree again, and a click listener on each entry either closes the menu and opens a
 * screen or selects a genre.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.imusicforyoutube.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.music.multimedia.MainActivity;

import java.util.Map;
import java.util.Vector;

public class GenreMenuAdapter extends BaseAdapter
{
    /**
     * Title text that marks the genre section; getMenuItemView shows the nation name in front of
     * it instead of the bare word.
     */
    private static final String GENRES = "GENRES";

    /**
     * Top-level sections in display order, each holding its entries in subMenuItems; rebuilt
     * whenever genres or login state change.
     */
    private Vector<SlideMenuItem> _menuItems;

    /**
     * Genres of the current nation last loaded or downloaded; never null after construction, since
     * loadData puts an empty vector in when nothing is stored.
     */
    Vector<Genre> _genreItems;

    /**
     * Shared by loadData and updateNewGenreList as the completion handler for the genre download;
     * the sender is the HttpGetFile request, which carries the local folder and file path to save
     * to.
     */
    private DownloadCallback downloadCompleted = new DownloadCallback()
    {
        public void onEvent(final Object sender, final int event, final int length, final Object data)
        {
            final HttpGetFile httpGetFile = (HttpGetFile)sender;

            // The handling is posted to the UI thread because it may call notifyDataSetChanged,
            // which must run there.
            MainActivity.getInstance().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Event 3 delivers the downloaded bytes and their length
                    if (event == 3)
                    {
                        try
                        {
                            // length is the byte count; only the first length bytes of data are
                            // decoded.
                            String s = new String((byte[])data, 0, length);

                            Map.Entry<String, Vector<Genre>> entry = GenreLoader.getGenreInfoByContent(s);

                            // A parse with no entry or with zero genres changes nothing: the
                            // stored file and the menu both stay as they were.
                            if (entry != null && entry.getValue().size() > 0)
                            {
                                // The raw bytes are stored only after they parse, so the local
                                // file the next load reads always held at least one genre.
                                FileUtils.saveFile((byte[])data, 0, length, httpGetFile.folderPath, httpGetFile.filePath);
                                // Rebuilds the menu with the new genres and redraws it.
                                notifyDataChanged(entry.getValue());
                            }
                        }
                        catch (Throwable ex)
                        {
                            // Any parse or save error is only traced; the menu keeps its current
                            // genres.
                            DebugUtils.showDebugTrace(ex);
                        }
                    }

                    if (NetworkUtils.checkEventNetwork(event))
                    {
                    }
                }
            });
        }
    };

    public GenreMenuAdapter()
    {
        loadData();

        _menuItems = getMenuItemList();
    }

    /**
     * Replaces the genre list and rebuilds every section, because genre entries are copied into
     * the genre section when the list is built and would not see later changes otherwise.
     */
    public void notifyDataChanged(Vector<Genre> genreInfos)
    {
        _genreItems = genreInfos;
        _menuItems = getMenuItemList();

        notifyDataSetChanged();
    }

    /**
     * Rebuilds the sections from the current state without touching the genre list, then redraws.
     */
    public void notifyLoginStateChanged()
    {
        _menuItems = getMenuItemList();
        notifyDataSetChanged();
    }

    /**
     * Called once from the constructor before getMenuItemList, so _genreItems is set before the
     * genre section is built from it.
     */
    private void loadData()
    {
        // Without a local entry the menu starts with no genres and the download below fills it.
        Map.Entry<String, Vector<Genre>> entry = GenreLoader.getGenreInfos(AppConfig.getNation().code);

        _genreItems = entry == null ? new Vector<Genre>() : entry.getValue();
        String version = entry == null ? "" : entry.getKey();

        String musicDataVersion = AppConfig.getVersionInfo().MusicDataVersion;

        // Any difference from the configured version starts a download; a matching local copy is
        // used as it is, with no network call.
        if (!version.equals(musicDataVersion))
        {
            // The version becomes part of the remote folder name, so version 7 gives GenreData_7,
            // followed by the nation code and genre.json.
            String genreUrl = String.format("GenreData_%s", musicDataVersion);

            String genreSite = AppUtils.combinePaths("https://media.example/xml/music", genreUrl, AppConfig.getNation().code, "genre.json");
            String url = AppUtils.buildUrlNoCache(genreSite);

            // The local path has no version segment, so each nation keeps one genre file, and each
            // new download overwrites it.
            String localGenreSite = AppUtils.combinePaths("GenreData", AppConfig.getNation().code, "genre.json");

            AppUtils.download(downloadCompleted, url, AppConstants.FOLDER_APP, localGenreSite);
        }
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Every list row is disabled, so the list never selects the single menu row; clicks reach
        // only the listeners set on the entry views inside it.
        return false;
    }

    /**
     * Returns four top-level title items: device lists with four entries, artist browsing with one
     * entry, genres with one entry per genre, and an empty item with no entries.
     */
    private Vector<SlideMenuItem> getMenuItemList()
    {
        Vector<SlideMenuItem> menuItems = new Vector<SlideMenuItem>();

        // Title items with icon -1 become plain headers with no click listener; each entry's
        // dataContext is its own title string, which the click handler matches to choose a screen.
        SlideMenuItem item = new SlideMenuItem(-1, AppUtils.getStringResource(R.string.menu_list_on_devices), true);
        item.dataContext = AppUtils.getStringResource(R.string.menu_list_on_devices);
        SlideMenuItem subItem = new SlideMenuItem(R.drawable.ic_playlist_play_white_24dp, AppUtils.getStringResource(R.string.menu_list_playlists), false);
        subItem.dataContext = AppUtils.getStringResource(R.string.menu_list_playlists);
        item.subMenuItems.add(subItem);

        subItem = new SlideMenuItem(R.drawable.ic_favorite_border_white_24dp, AppUtils.getStringResource(R.string.menu_list_favorites), false);
        subItem.dataContext = AppUtils.getStringResource(R.string.menu_list_favorites);
        item.subMenuItems.add(subItem);

        subItem = new SlideMenuItem(R.drawable.ic_history_white_24dp, AppUtils.getStringResource(R.string.menu_list_history), false);
        subItem.dataContext = AppUtils.getStringResource(R.string.menu_list_history);
        item.subMenuItems.add(subItem);

        subItem = new SlideMenuItem(R.drawable.ic_file_download_white_24dp, AppUtils.getStringResource(R.string.menu_list_offline_videos), false);
        subItem.dataContext = AppUtils.getStringResource(R.string.menu_list_offline_videos);
        item.subMenuItems.add(subItem);

        menuItems.add(item);

        item = new SlideMenuItem(-1, AppUtils.getStringResource(R.string.menu_list_browse_artists), true);
        item.dataContext = AppUtils.getStringResource(R.string.menu_list_browse_artists);
        subItem = new SlideMenuItem(R.drawable.artist, AppUtils.getStringResource(R.string.menu_list_artists), false);
        subItem.dataContext = AppUtils.getStringResource(R.string.menu_list_artists);
        item.subMenuItems.add(subItem);
        menuItems.add(item);

        // The GENRES title has no dataContext, and its entries come from the current genre list.
        item = new SlideMenuItem(-1, GENRES, true);
        item.subMenuItems.addAll(getGenreMenuItems());
        menuItems.add(item);

        // An empty last section that getMenuView uses only to emit the genre entries as a block of
        // their own.
        item = new SlideMenuItem(-1, "", true);
        menuItems.add(item);

        return menuItems;
    }

    /**
     * Makes one non-title entry per genre, in list order, with the genre's thumbnail URL and the
     * Genre itself as dataContext, which sends clicks to selectGenre; no genres gives an empty
     * section.
     */
    private Vector<SlideMenuItem> getGenreMenuItems()
    {
        Vector<SlideMenuItem> menuItems = new Vector<SlideMenuItem>();

        for (int i = 0; i < _genreItems.size(); i++)
        {
            Genre genre = _genreItems.elementAt(i);

            SlideMenuItem item = new SlideMenuItem(-1, genre.getName(), false);
            item.imageUrl = genre.getThumbnail();
            item.dataContext = genre;

            menuItems.add(item);
        }

        return menuItems;
    }

    /**
     * Rereads the stored genres for the current nation. With reload true, a stored list is shown
     * at once. A download starts when nothing is stored or the stored version differs from the
     * configured one, using the same remote and local paths as loadData.
     */
    public void updateNewGenreList(boolean reload)
    {
        Map.Entry<String, Vector<Genre>> entry = GenreLoader.getGenreInfos(AppConfig.getNation().code);

        boolean needDownload = true;

        if (entry == null)
        {
            needDownload = true;
        }
        else
        {
            // reload only decides whether the stored genres are pushed to the menu; the version
            // check runs either way.
            if (reload == true)
            {
                notifyDataChanged(entry.getValue());
            }

            String localVersion = entry.getKey();

            if (localVersion.equals(AppConfig.getVersionInfo().MusicDataVersion))
                needDownload = false;
            else
                needDownload = true;
        }

        if (needDownload)
        {
            String genreUrl = String.format("GenreData_%s", AppConfig.getVersionInfo().MusicDataVersion);

            String genreSite = AppUtils.combinePaths("https://media.example/xml/music", genreUrl, AppConfig.getNation().code, "genre.json");
            String url = AppUtils.buildUrlNoCache(genreSite);

            String localGenreSite = AppUtils.combinePaths("GenreData", AppConfig.getNation().code, "genre.json");

            AppUtils.download(downloadCompleted, url, AppConstants.FOLDER_APP, localGenreSite);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView is ignored, so every call builds all menu views and starts their image loads
        // again.
        return getMenuView();
    }

    @Override
    public int getCount()
    {
        // The whole menu is one row built by getMenuView.
        return 1;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Groups the sections into blocks split by 2 dp separators. Each block holds the previous
     * section's entries followed by the next section's title, and the last block holds only the
     * genre entries. With the four sections, the blocks are: device title; the four device entries
     * plus the artist title; the artist entry plus the genre title; the genre entries.
     */
    private View getMenuView()
    {
        LinearLayout view = new LinearLayout(MainActivity.getInstance());

        view.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < _menuItems.size(); i++)
        {
            SlideMenuItem item = _menuItems.elementAt(i);

            Vector<SlideMenuItem> menuItems = new Vector<SlideMenuItem>();

            if (i < _menuItems.size() - 1)
            {
                if (i > 0)
                {
                    menuItems.addAll(_menuItems.elementAt(i - 1).subMenuItems);
                }

                menuItems.add(item);
            }
            else
            {
                // The last section adds nothing of its own; it only closes the block of genre
                // entries before it.
                menuItems.addAll(_menuItems.elementAt(i - 1).subMenuItems);
            }

            view.addView(getMenuItemView(menuItems));

            LinearLayout separator = new LinearLayout(MainActivity.getInstance());
            // Two dp between blocks, against one dp between rows inside a block.
            separator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPixels(2)));
            separator.setBackgroundColor(AppUtils.getColor(MainActivity.getInstance(), R.color.separator));
            view.addView(separator);
        }

        return view;
    }

    /**
     * Inflates the container, then adds one row per item with 1 dp separators between rows. The
     * layout depends on the item: a title with no icon uses row_slidemenu, a title with an icon
     * uses row_slidemenu_1, and an entry uses row_sub_slidemenu.
     */
    private View getMenuItemView(Vector<SlideMenuItem> menuItems)
    {
        LayoutInflater inflater = MainActivity.getInstance().getLayoutInflater();
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.root_menu_content, null);

        layout.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < menuItems.size(); i++)
        {
            SlideMenuItem item = menuItems.elementAt(i);

            inflater = MainActivity.getInstance().getLayoutInflater();

            int iconId = item.iconID;

            View view = null;

            if (item.isTitle)
            {
                if (item.iconID == -1)
                {
                    view = inflater.inflate(R.layout.row_slidemenu, null);
                }
                else
                {
                    view = inflater.inflate(R.layout.row_slidemenu_1, null);
                }
            }
            else
            {
                view = inflater.inflate(R.layout.row_sub_slidemenu, null);
            }

            TextView textView = (TextView)view.findViewById(R.id.text_view_title);

            if (item.title.equals(GENRES))
            {
                // With a nation named Spain this shows "SPAIN - GENRES".
                textView.setText(AppConfig.getNation().name.toUpperCase() + " - " + GENRES);
            }
            else
            {
                textView.setText(item.title);
            }

            // An image URL is used before a drawable icon; an item with neither keeps the layout's
            // default image.
            if (item.imageUrl != null)
            {
                ImageView imageView = (ImageView)view.findViewById(R.id.image_view_Icon);
                ImageLoader.getInstance().displayImage(item.imageUrl, imageView);
            }
            else if (iconId != -1)
            {
                ImageView imageView = (ImageView)view.findViewById(R.id.image_view_Icon);
                if (imageView != null)
                    imageView.setImageResource(iconId);
            }

            // The tag is how the shared click listener gets back to the item that was clicked.
            view.setTag(item);

            view.setClickable(true);

            // isPlainTitle marks plain section titles with no icon, and initMenuItemEvent gives
            // those no click listener.
            boolean isPlainTitle = item.isTitle && item.iconID == -1;

            initMenuItemEvent(view, isPlainTitle);

            layout.addView(view);

            // The separator is skipped after the last row, so a block never ends with a line.
            if (i < menuItems.size() - 1)
            {
                LinearLayout separator = new LinearLayout(MainActivity.getInstance());
                separator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPixels(1)));
                separator.setBackgroundColor(AppUtils.getColor(MainActivity.getInstance(), R.color.separator));
                layout.addView(separator);
            }
        }

        return layout;
    }

    /**
     * Plain headers get no listener; every other row closes the menu on click and then acts on its
     * dataContext.
     */
    private void initMenuItemEvent(View view, boolean isPlainTitle)
    {
        if (isPlainTitle)
            return;

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MainActivity.getInstance().closeMenu();

                final SlideMenuItem item = (SlideMenuItem)v.getTag();

                // String contexts are checked in turn against the history, favorites, playlists,
                // offline and artists resources; a string that matches none of them only closes
                // the menu.
                if (item.dataContext instanceof String)
                {
                    String dataContext = (String)item.dataContext;

                    if (dataContext == AppUtils.getStringResource(R.string.menu_list_history))
                    {
                        MainActivity.getInstance().showHistory();
                    }
                    else if (dataContext == AppUtils.getStringResource(R.string.menu_list_favorites))
                    {
                        MainActivity.getInstance().showFavorites();
                    }
                    else if (dataContext == AppUtils.getStringResource(R.string.menu_list_playlists))
                    {
                        MainActivity.getInstance().showPlaylists();
                    }
                    else if (dataContext == AppUtils.getStringResource(R.string.menu_list_offline_videos))
                    {
                        MainActivity.getInstance().showOfflineVideo();
                    }
                    else if (dataContext == AppUtils.getStringResource(R.string.menu_list_artists))
                    {
                        MainActivity.getInstance().showArtists();
                    }
                }
                else if (item.dataContext instanceof Genre)
                {
                    Genre genre = (Genre)item.dataContext;
                    MainActivity.getInstance().selectGenre(genre);
                }
            }
        });
    }
}
