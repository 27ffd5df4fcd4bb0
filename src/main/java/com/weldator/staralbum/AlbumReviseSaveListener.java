/*
 * Applies the pending file selection once the dialog closes. A non-empty list replaces fileList
 * and redraws the grid; an empty one deletes the whole album and finishes the activity.
 */
package com.weldator.staralbum;

import android.view.View;

import com.weldator.staralbum.Data.Album;

class AlbumReviseSaveListener implements View.OnClickListener {
    final AlbumReviseActivity activity;
    AlbumReviseSaveListener(AlbumReviseActivity activity) { this.activity = activity; }

    public void onClick(View v)
    {
      activity.deleteDialog.dismiss();
      activity.fileList = activity.pendingList;
      if (!activity.fileList.isEmpty())
      {
        activity.refreshGrid();
      } else {
        Album.delete(activity, activity.albumId);
        activity.finish();
      }
    }
  }
