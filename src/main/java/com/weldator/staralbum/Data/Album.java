/*
 * Represents a named album of image paths stored as JSON in a file named by its id with a .plt
 * extension, inside a playlist folder under the app's external files directory. New albums get a
 * random UUID as id. The file and id constructors read the JSON back, keep only image paths whose
 * files still exist and are non-empty, and reset size to that count. save writes the JSON, and
 * static helpers delete one file, load every album, and search the loaded albums by name or id.
 */
package com.weldator.staralbum.Data;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Album {
	
	private Context context;
	
	/**
	 * A random UUID for new albums; it names the playlist file and is also written under the JSON
	 * key "id".
	 */
	private String id;
	
	private String name;
	
	private String thumb;
	
	/**
	 * Count of images; save writes only the first size entries of images.
	 */
	private int size;
	
	private ArrayList<String> images;
	
	/**
	 * Set only by the File constructor, from the file's modification time; it stays 0 otherwise.
	 */
	private long lastModified;
	
	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public String getThumb() {
		return thumb;
	}

	public int getSize() {
		return size;
	}

    public long getLastModified() {
        return lastModified;
    }

	public ArrayList<String> getImages() {
		return images;
	}

	/**
	 * Needs a non-empty list, since get(0) throws on an empty one. The first image becomes the
	 * thumbnail.
	 */
	public void setImages(ArrayList<String> images) {
		this.images = images;
		this.thumb = images.get(0);
		this.size = images.size();
	}

	/**
	 * A null or empty name is ignored and the current name is kept.
	 */
	public void setName(String name) {
		if (!TextUtils.isEmpty(name)) {
			this.name = name;
		}
	}
	
	/**
	 * Creates a new album with a fresh random id; the image list must be non-empty because its
	 * first entry becomes the thumbnail.
	 */
	public Album(Context context, String name, ArrayList<String> images) {
		this.context = context;
		this.name = name;
		this.images = images;
		this.id = UUID.randomUUID().toString();
		this.thumb = images.get(0);
		this.size = images.size();
	}
	
	/**
	 * Keeps a given id, so a later save overwrites that album's existing file instead of creating
	 * a new one.
	 */
	public Album(Context context, String id, String name,
			ArrayList<String> images) {
		this.context = context;
		this.name = name;
		this.images = images;
		this.id = id;
		this.thumb = images.get(0);
		this.size = images.size();
	}
	
	/**
	 * Parses one playlist file. The keys id, name, thumb, size and images are all required here,
	 * and the first missing one ends parsing, keeping the fields already read. If the file is
	 * empty or unreadable, id stays null, and loadAll uses that to skip the file.
	 */
	public Album(Context context, File file) {
		if (file != null && file.length() > 0) {
		    this.context = context;
		    this.lastModified = file.lastModified();
		    try {
                FileInputStream fin = new FileInputStream(file);
                // available() serves as the file length. A zero result returns early with id still
                // null.
                int lengh = fin.available();
                if (lengh <= 0) {
                    fin.close();
                    return;
                }
                byte[] buff = new byte[lengh];
                fin.read(buff);
                String res = new String(buff, "UTF-8");
                fin.close();
                JSONTokener jsonTokener = new JSONTokener(res);
                JSONObject object = (JSONObject) jsonTokener.nextValue();
                this.id = object.getString("id");
                this.name = object.getString("name");
                this.thumb = object.getString("thumb");
                this.size = object.getInt("size");
                JSONArray array = object.getJSONArray("images");
                // Walks the stored size, not the array length, and drops entries whose files are
                // gone or empty. Example: size 3 with one deleted file gives two images and size
                // 2.
                if (array != null && size > 0) {
                    this.images = (new ArrayList<String>());
                    for (int i = 0; i < size; i++) {
                        String path = array.get(i).toString();
                        if (!TextUtils.isEmpty(path)) {
                            File f = new File(path);
                            if (f.exists() && f.length() > 0) {
                                images.add(path);
                            }
                        }
                    }
                    size = images.size();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
	
	/**
	 * Loads an album by id from its playlist file. Here thumb is optional and the id comes from
	 * the argument, not the JSON. If the file does not exist, only context and id are set and
	 * images stays null.
	 */
	public Album(Context context, String id) {
		if (id != null && id.length() > 0) {
			File sdFolder = context.getExternalFilesDir(null);
			if (sdFolder != null) {
				this.context = context;
				this.id = id;
				File file = new File(sdFolder.getPath() + "/playlist" + "/"
						+ this.id + ".plt");
				if (file.exists()) {
					try {
						FileInputStream fin = new FileInputStream(file);
						int lengh = fin.available();
						if (lengh <= 0) {
							fin.close();
							return;
						}
						byte[] buff = new byte[lengh];
						fin.read(buff);
						String res = new String(buff, "UTF-8");
						fin.close();
						JSONTokener jsonTokener = new JSONTokener(res);
						JSONObject object = (JSONObject) jsonTokener.nextValue();
						this.name = object.getString("name");
						try {
							this.thumb = object.getString("thumb");
						} catch (Exception e) {
						}
						this.size = object.getInt("size");
						JSONArray array = object.getJSONArray("images");
						if (array != null && size > 0) {
							this.images = (new ArrayList<String>());
							for (int i = 0; i < size; i++) {
								String path = array.get(i).toString();
								if (!TextUtils.isEmpty(path)) {
									File f = new File(path);
                                    if (f.exists() && f.length() > 0) {
                                        images.add(path);
                                    }
								}
							}
							size = images.size();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Builds the JSON and writes it to the album's playlist file, creating the folder if needed.
	 * Name and thumb are left out when empty, and images only when there is a list and size is
	 * above zero. Returns true only when external storage is mounted and the write finishes; the
	 * context must have been set by a constructor.
	 */
	public boolean save() {
		boolean success = false;
		JSONObject slidesObject = new JSONObject();
		try {
			if (!TextUtils.isEmpty(this.name)) {
				slidesObject.put("name", this.name);
			}
			slidesObject.put("id", this.id);
			if (!TextUtils.isEmpty(this.thumb)) {
				slidesObject.put("thumb", this.thumb);
			}
			JSONArray slideArray = new JSONArray();
			if (this.images != null && this.size > 0) {
				for (int i = 0; i < this.size; i++) {
					slideArray.put(this.images.get(i));
				}
				slidesObject.put("images", slideArray);
			}
			slidesObject.put("size", this.size);
		} catch (JSONException e) {
			Log.d("AlbumData", "JSON Create Error!");
			e.printStackTrace();
		}
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String res = slidesObject.toString();
			if (!TextUtils.isEmpty(res)) {
				File sdFolder = context.getExternalFilesDir(null);
				if (sdFolder != null) {
					File playlist = new File(sdFolder.getPath() + "/playlist");
	                if (!playlist.exists()) {
	                	playlist.mkdir();
	                } 
	                String filepath = playlist.getPath() + "/" + this.id + ".plt";
	                try {
	                	FileOutputStream fout = new FileOutputStream(filepath);
	                	// String.getBytes uses the platform default charset, which is UTF-8 on
	                	// Android, matching the UTF-8 decoding in the constructors.
	                	byte[] bytes = res.getBytes();
	                	fout.write(bytes);
	                	fout.close();
	                	success = true;
	                } catch(Exception e) {
	    				Log.d("AlbumData", "Write File Error!");
	                	e.printStackTrace();
	                }
				} 
			}
		}
		return success;
	}
	
	/**
	 * Does nothing when the files directory is unavailable or no file exists for the id; errors
	 * are only printed.
	 */
	public static void delete(Context context, String id) {
		File file = null;
		try {
			File sdFolder = context.getExternalFilesDir(null);
			if (sdFolder != null) {
				file = new File(sdFolder.getPath() + "/playlist/" + id + ".plt");
				if (file.exists()) {
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null rather than an empty list when the folder or files are missing or no file
	 * parses with an id. The order of albums follows listFiles, which is unspecified.
	 */
	public static List<Album> loadAll(Context context) {
		List<Album> albumList = null;
		File sdFolder = context.getExternalFilesDir(null);
		if (sdFolder != null) {
			File playlist = new File(sdFolder.getPath() + "/playlist");
			if (playlist.exists()) {
				File[] files = playlist.listFiles(new PlaylistFileFilter());
				if (files.length > 0) {
					albumList = new ArrayList<Album>();
					for (int i = 0; i < files.length; i++) {
						Album data = new Album(context, files[i]);
						if (data.id != null) {
							albumList.add(data);
						} 
					}
					if (albumList.isEmpty()) {
						albumList = null;
					}
				} 
			}
		}
		return albumList;
	}
	
	/**
	 * Reloads every album from disk on each call and compares names exactly, so letter case
	 * matters.
	 */
	public static boolean containsName(Context context, String name) {
		boolean success = false;
		List<Album> albums = loadAll(context);
		if (albums != null && !albums.isEmpty()) {
			for (int i = 0; i < albums.size(); i++) {
				if (albums.get(i).getName().equals(name)) {
					albums.clear();
					return true;
				} 
			}
			albums.clear();
		} 
		return success;
	}
	
	/**
	 * Like containsName, it reloads every album and compares ids with exact string equality.
	 */
	public static boolean containsId(Context context, String id) {
		boolean success = false;
		List<Album> albums = loadAll(context);
		if (albums != null && !albums.isEmpty()) {
			for (int i = 0; i < albums.size(); i++) {
				if (albums.get(i).getId().equals(id)) {
					albums.clear();
					return true;
				} 
			}
			albums.clear();
		} 
		return success;
	}

}
