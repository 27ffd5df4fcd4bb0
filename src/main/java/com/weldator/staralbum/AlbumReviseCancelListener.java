/*
 * Dismisses the revise activity's confirmation dialog without applying pendingList, so fileList
 * keeps its current contents.
 */
package com.weldator.staralbum;

import android.view.View;

class AlbumReviseCancelListener implements View.OnClickListener {
    final AlbumReviseActivity activity;
    AlbumReviseCancelListener(AlbumReviseActivity activity) { this.activity = activity; }

    public void onClick(View v)
    {
      activity.deleteDialog.dismiss();
    }
  }
