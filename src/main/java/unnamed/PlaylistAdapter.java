/*
 * Lists playlists under an add-new-playlist row, whose layout depends on whether the adapter holds
 * online playlists. Each playlist row shows its name, a thumbnail, its song count and an action
 * button. The button opens a popup to rename or remove the playlist. Both actions go through
 * PlaylistManager and then reload the list, keeping only _playlistType when it is set and taking
 * all playlists when it is null.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.imusicforyoutube.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.UUID;
import java.util.Vector;

import unnamed.AppConstants.PlaylistType;

public class PlaylistAdapter extends BaseAdapter
{
    private static final String TAG = PlaylistAdapter.class.getSimpleName();

    /**
     * Replaced as a whole by setDataSource; positions in the list are one past indexes in this
     * vector.
     */
    public Vector<Playlist> mPlaylists;
    private Activity _context;
    /**
     * Chooses the header layout and the filter used when the list is reloaded after an edit; null
     * reloads every playlist.
     */
    private PlaylistType _playlistType;

    public PlaylistAdapter(Activity context, Vector<Playlist> playlists, PlaylistType playlistType)
    {
        _context = context;
        mPlaylists = playlists;
        _playlistType = playlistType;
    }

    /**
     * Swaps in the new vector and redraws.
     */
    public void setDataSource(Vector<Playlist> playlistInfos)
    {
        mPlaylists = playlistInfos;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        Log.i(TAG, TAG + "getView");

        LayoutInflater inflater = _context.getLayoutInflater();

        // Position 0 is always the add-new row, even when there are no playlists.
        if (position == 0)
        {
            if (_playlistType == PlaylistType.Online)
            {
                convertView = inflater.inflate(R.layout.row_add_new_playlist_ext, null);
            }
            else
            {
                convertView = inflater.inflate(R.layout.row_add_new_playlist, null);
            }

            return convertView;
        }

        // Position 3 shows mPlaylists element 2.
        Playlist playlist = mPlaylists.elementAt(position - 1);

        // A new row is inflated on every call instead of reusing convertView.
        convertView = inflater.inflate(R.layout.row_playlist, null);

        TextView textViewTitle = (TextView)convertView.findViewById(R.id.text_view_title);
        textViewTitle.setText(playlist.name);

        ImageView imageViewThumb = (ImageView)convertView.findViewById(R.id.image_view_thumb);

        // Thumbnail order: a cached bitmap named by the first song id comes first, then the
        // playlist image URL, then the cloud drawable. With a first song id but no cached bitmap
        // and no URL, the image is left as inflated.
        if (!AppUtils.isNullOrEmpty(playlist.firstSongId))
        {
            String key = playlist.firstSongId;

            Bitmap image = DebugUtils.loadBitmapFromFile(AppConstants.FOLDER_CACHE, key);

            if (image != null)
                imageViewThumb.setImageBitmap(image);
            else if (!AppUtils.isNullOrEmpty(playlist.imageUrl))
            {
                try
                {
                    ImageLoader.getInstance().displayImage(playlist.imageUrl, imageViewThumb);
                }
                catch (Throwable ex)
                {
                    // If the image loader throws, the cloud background is shown instead.
                    DebugUtils.showDebugTrace(ex);

                    imageViewThumb.setBackgroundResource(R.drawable.cloud);
                }
            }
        }
        else
        {
            imageViewThumb.setBackgroundResource(R.drawable.cloud);
        }

        TextView textViewSongCount = (TextView)convertView.findViewById(R.id.text_view_song_count);
        textViewSongCount.setText(playlist.getDisplayCount());

        ImageView imageViewSave = (ImageView)convertView.findViewById(R.id.image_view_save);

        // Non-offline playlists get a zero-size, invisible save icon, so it takes no space in the
        // row.
        if (playlist.type != PlaylistType.Offline)
        {
            imageViewSave.setVisibility(View.INVISIBLE);
            imageViewSave.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }

        final ImageView imageViewAction = (ImageView)convertView.findViewById(R.id.image_view_action);
        // The playlist rides on the button's tag so the popup listener can read it from the
        // clicked view.
        imageViewAction.setTag(playlist);

        imageViewAction.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                showActionMenu(v);
            }
        });

        return convertView;
    }

    @Override
    public int getCount()
    {
        // One more than the playlist count because of the add-new row.
        return mPlaylists.size() + 1;
    }

    @Override
    public Object getItem(int position)
    {
        // The add-new row stands for no playlist.
        if (position == 0)
            return null;

        return mPlaylists.elementAt(position - 1);
    }

    @Override
    public long getItemId(int position)
    {
        // Unlike getItem, the id is not shifted: position 1 has id 1 but item mPlaylists element
        // 0.
        return position;
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    /**
     * Shows the row menu anchored at v; the listener is attached after show and handles the later
     * click. Rename and remove both read the playlist from v's tag.
     */
    public void showActionMenu(final View v)
    {
        PopupMenu popupMenu = new PopupMenu(_context, v);

        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_row_playlist, popupMenu.getMenu());

        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            public boolean onMenuItemClick(MenuItem item)
            {
                if (item.getItemId() == R.id.menu_item_rename)
                {
                    showEditPlaylist((Playlist)v.getTag());
                }
                else if (item.getItemId() == R.id.menu_item_remove)
                {
                    final Playlist playlistInfo = (Playlist)v.getTag();
                    showRemoveConfirmation(playlistInfo);
                }

                return false;
            }
        });
    }

    /**
     * Asks before removing, with the playlist name put into the message. On confirm, the playlist
     * is removed by id and the list reloaded. If anything there throws, the error is shown and the
     * list is not reloaded.
     */
    private void showRemoveConfirmation(final Playlist playlistInfo)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);

        builder.setTitle(AppUtils.getStringResource(R.string.title_confirm));
        builder.setMessage(String.format(AppUtils.getStringResource(R.string.msg_confirm_clear_playlist), playlistInfo.name));

        builder.setPositiveButton(AppUtils.getStringResource(R.string.button_remove), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                try
                {
                    PlaylistManager.removePlaylist(playlistInfo.id);

                    if (_playlistType == null)
                        setDataSource(PlaylistManager.getAllPlaylists());
                    else
                        setDataSource(PlaylistManager.getAllPlaylists(_playlistType));
                }
                catch (Exception ex)
                {
                    AppUtils.showErrorMessage(ex);
                }
            }
        });

        builder.setNegativeButton(AppUtils.getStringResource(R.string.button_cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * One dialog for both cases: a null playlist creates a new one, and an existing one is renamed
     * with its current name filled in.
     */
    public void showEditPlaylist(final Playlist playlistInfo)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);

        LayoutInflater inflater = _context.getLayoutInflater();
        final View view = inflater.inflate(R.layout.playlist, null);

        builder.setView(view);

        final EditText editTextName = (EditText)view.findViewById(R.id.editTextName);

        if (playlistInfo == null)
        {
            builder.setTitle(AppUtils.getStringResource(R.string.title_create_playlist));
        }
        else
        {
            builder.setTitle(AppUtils.getStringResource(R.string.title_update_playlist));
            editTextName.setText(playlistInfo.name);
        }

        builder.setPositiveButton(AppUtils.getStringResource(R.string.button_ok), new DialogInterface.OnClickListener()
        {
            // Left empty because the real handler is put on the button after show; this one only
            // makes the dialog add a positive button.
            public void onClick(DialogInterface dialog, int item)
            {
            }
        });

        builder.setNegativeButton(AppUtils.getStringResource(R.string.button_cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        final AlertDialog dialog = builder.create();
        // The dialog must be shown before getButton can return the positive button.
        dialog.show();

        // Replace the default listener so the dialog is closed only after saving
        Button btnOK = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Playlist playlist = null;

                if (playlistInfo == null)
                {
                    playlist = new Playlist();
                    // A new playlist gets a random UUID as its id.
                    playlist.id = UUID.randomUUID().toString();
                    playlist.type = PlaylistType.Online;
                }
                else
                {
                    playlist = playlistInfo;
                }

                // A new playlist is Online; a renamed one keeps its type.
                playlist.name = editTextName.getText().toString();

                try
                {
                    // A failed save only shows the error; the list is still reloaded and the
                    // dialog still closed.
                    PlaylistManager.savePlaylistInfo(playlist);
                }
                catch (Exception ex)
                {
                    AppUtils.showErrorMessage(ex);
                }

                if (_playlistType == null)
                    setDataSource(PlaylistManager.getAllPlaylists());
                else
                    setDataSource(PlaylistManager.getAllPlaylists(_playlistType));

                // Closes the dialog only now, once the save has run and the list has been
                // reloaded.
                dialog.cancel();
            }
        });
    }
}
