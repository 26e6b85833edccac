/*
 * Shows the bundled photos as a grid of thumbnails and lets the user open one, share it, or set it
 * as the wallpaper. onCreate sizes the thumbnails from the display, builds the RecyclerView and
 * its ThumbnailAdapter, and registers a receiver for wallpaper changes that onDestroy unregisters.
 * A tap starts a content activity looked up by class name with the tapped position. A long press
 * builds a context menu whose group id picks the action and whose item id is the adapter position;
 * onContextItemSelected reads both back. The wallpaper action may need a storage permission round
 * trip, so the position is kept in pendingItemId until onRequestPermissionsResult resumes
 * setAsWallpaper.
 */
package com.mivorio.dev337735.app692353;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery111049 extends MivorioActivity 
{	
   
   // Request code used when the rationale dialog asks for the permission again
   int permissionRequestCode;
  
	// Custom actions
   	int selectedPosition = -1;
   	private int pendingAdToShow = -1;
   	/**
   	 * Position of the item waiting on the storage permission request, read again by
   	 * onRequestPermissionsResult once the user answers.
   	 */
   	private int pendingItemId;
   	 
  /**
   * Static, so every instance of this screen shares one checker; hasAdBanner is its only user
   * here.
   */
  private static MivorioActivity.AdChecker adChecker = new MivorioActivity.AdChecker();

	/**
	 * Evaluated once when the activity is constructed; it gates the wallpaper menu item and both
	 * wallpaper branches.
	 */
	private boolean wallpaperEnabled = !WallpaperGate.isBlocked();
	/**
	 * Not reassigned anywhere in this class, so the share item is always offered.
	 */
	private boolean shareEnabled = true;
	/**
	 * The same instance must be passed to registerReceiver in onCreate and unregisterReceiver in
	 * onDestroy.
	 */
	final private BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
	/**
	 * Set to true just before WallpaperManager.setStream and back to false on an IOException; the
	 * chooser branch never sets it, so only direct sets get the success toast.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * Both are computed in onCreate before the adapter exists; every holder uses thumbnailSize for
	 * its square image.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects the grid plus spacing decoration; 0 or any other value selects a vertical list.
	 */
	private int layoutMode = 1;
	
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    ThumbnailAdapter thumbnailAdapter;
    
    private final class WallpaperSetReceiver extends BroadcastReceiver 
    {

		/**
		 * Receives every wallpaper change on the device, so the pending flag keeps changes made
		 * elsewhere from producing a toast.
		 */
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Confirm a wallpaper that was set from this screen
			if (wallpaperSetPending) 
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
    	
    }
    
    private Uri createWallpaperFile(int itemId, boolean detail) 
	{
		Uri localUri = null;
		String assetPath = getPhotoPath(itemId);
		if (assetPath != "") 
	    {
			Uri sourceUri = Uri.parse(assetPath);
			if (sourceUri != null) 
			{
				String fileName = sourceUri.getLastPathSegment();
				// The extension keeps its leading dot, e.g. ".png".
				String fileExt = fileName.substring(fileName.lastIndexOf("."));
				String fileBase = fileName;
				if (detail) 
				{
					if (fileName != null && !"".equals(fileName)) 
					{
						fileExt = fileName.substring(fileName.lastIndexOf("."));
						fileBase = "wallpaper";  
					} 
					else 
					{
						fileExt = ".jpg";
						fileBase = "wallpaper";  
					}
				} 
				else if (fileName == null || "".equals(fileName)) 
				{
					fileBase = "image";  
					fileExt = ".jpg";
				}
				
				String outputDir = "";
				File outputDirFile = null;
	
				// Use the public pictures folder where available
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					outputDirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Piano Wallpaper Apps");
				} else {
					outputDirFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Piano Wallpaper Apps");
				}
				
				// mkdirs also creates any missing parent folders.
				if (!outputDirFile.exists()) {
					outputDirFile.mkdirs();
				}
				outputDir = outputDirFile.getAbsolutePath();
				
				String targetFile = null;
				if (outputDir != null) {
					targetFile = uniqueFilePath(outputDir, fileBase, fileExt);
				}

				File outputFile = null;
				if (targetFile != null) {
					localUri = Uri.parse(targetFile);
					if (localUri != null) {
						outputFile = new File(localUri.getPath());
					}
				}
				
				// Copy the image
				if (outputFile != null) {
					try {
						AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetPath);
						copyAsset(assetFd, outputFile);
						
						// Store the local image in the mediastore
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri); 
						// Asks the media scanner to index the new file; setAsWallpaper later
						// searches the MediaStore by this same path.
						sendBroadcast(intent);
						
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
	    }
		
		return localUri;
	}

	/**
	 * Maps a position to an asset path by indexing the photo_files array, returning "" for an
	 * empty entry. The adapter's positions come from a different array, so the two arrays must
	 * list the same photos in the same order.
	 */
	private String getPhotoPath(int itemPosition) 
	{
		String returnVal = "";
		String[] sources = getResources().getStringArray(R.array.Gallery111049_photo_files);
		if (!"".equals(sources[itemPosition])) 
		{
			returnVal = "Gallery111049/gallery_692353_337735_111049/" + sources[itemPosition];
		}
		
		return returnVal;
	}
	
	
	private static String uniqueFilePath(String directory, String baseName, String extension) {
		String retVal = null;
		
		String name = baseName + extension;
		File lastTry = new File(directory, name);
		
		int counter = 0;
	    while (lastTry.exists()) {
	    	name = baseName + ++counter +  extension;
	    	lastTry = new File(directory, name);
	    }
	    retVal = "file://" + directory + File.separator + name;
	    return retVal;
	}
	
	/**
	 * Streams the asset into tgt through an 8 KB buffer, writing only the bytesRead of each chunk
	 * so the last partial buffer adds no stale bytes.
	 */
	private static void copyAsset(AssetFileDescriptor src, File tgt) throws IOException {
		InputStream input = null;
		OutputStream output = null;
		try {
			byte[] data = new byte[8192];
			input = new BufferedInputStream(src.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(tgt));
			int bytesRead;
			while ((bytesRead = input.read(data)) != -1) {
			    output.write(data, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown after logging so createWallpaperFile's own catch sees the failure.
			throw e;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Two routes: below Gingerbread, unless WallpaperHelper prefers the chooser, the asset is
	 * streamed straight into WallpaperManager; otherwise it is copied to storage, given a
	 * MediaStore content Uri and offered to a "set as" chooser.
	 */
	private void setAsWallpaper(int itemId) 
	{
		if (wallpaperEnabled) 
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserPreferred()) 
			{
				// Older APIs set the wallpaper directly through the WallpaperManager
				String assetPath = getPhotoPath(itemId);
				if (assetPath != "") 
				{
					try 
				    {
						// Mark the wallpaper as pending so the receiver can confirm it
						wallpaperSetPending = true;
						// The stream is closed in the finally block even when setStream throws.
						InputStream bitmapInputStream = getResources().getAssets().open(assetPath);
						final WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery111049.this);
						try {
							wallpaperManager.setStream(bitmapInputStream);
						} finally {
							bitmapInputStream.close();
						}
						
				    } 
				    catch (IOException e) 
				    {
				    	// Failed to set wallpaper
				    	wallpaperSetPending = false;
				    	Toast.makeText(Gallery111049.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				    }
				}
			} 
			else 
			{
				// Copy the image to storage and offer the system "set as" chooser
				if (wallpaperEnabled) 
				{
					String assetPath = getPhotoPath(itemId);
					if (assetPath != "") 
					{
						// Passing wallpaperEnabled, true here, names the copy "wallpaper" plus the
						// asset's extension.
						Uri localImageUri = createWallpaperFile(itemId, wallpaperEnabled);
						File imageFile = new File(localImageUri.getPath());
						String filePath = imageFile.getAbsolutePath();
				        Uri contentImageUri = null;
				        // Looks for an existing MediaStore row whose DATA column equals the copy's
				        // absolute path, so a file the scanner has already indexed reuses its row.
				        Cursor imageCursor = getContentResolver().query(
				        		MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				                new String[] {
				        			MediaStore.Images.Media._ID
				                }, 
				                MediaStore.Images.Media.DATA + "=? ", 
				                new String[] { 
				        			filePath
				                }, 
				                null);
				        if (imageCursor != null && imageCursor.moveToFirst()) 
				        {
				            int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
				            contentImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				        } 
				        else 
				        {
				            // When the scanner has not indexed the file yet, a row is inserted
				            // with just its path so the chooser still gets a content Uri.
				            if (imageFile.exists()) 
				            {
				                ContentValues values = new ContentValues();
				                values.put(MediaStore.Images.Media.DATA, filePath);
				                contentImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				            }
				        }
				        // The cursor is closed whichever branch produced the Uri.
				        if (imageCursor != null)
				        {
				            imageCursor.close();
				        }
				        
				        if (contentImageUri != null) 
				        {
				        	// ATTACH_DATA with an image type makes the chooser list apps that can
				        	// use the picture, such as setting it as wallpaper; the "mimeType"
				        	// extra repeats the type for receivers that read it.
				        	final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				        	intent.setDataAndType(contentImageUri, "image/*");
				        	intent.putExtra("mimeType", "image/*");
				        	final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
				        	chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        
				        	try {
				        		startActivity(chooser);
				        		
				        	} catch (ActivityNotFoundException anfe) 
				        	{
				    			// Reached only when no activity can handle the chooser.
				    			if (WallpaperHelper.hasFallback()) 
				    			{
				    				// Use the supported wallpaper techniques
				    				WallpaperHelper.runFallback(this);
				    			}
				    			else
				    			{
				    				// Set the wallpaper directly through the WallpaperManager
									try 
									{
										// Same direct WallpaperManager route as the older-API
										// branch above, using the asset rather than the copied
										// file.
										if (assetPath != "") 
										{
											try 
										    {
												// Mark the wallpaper as pending so the receiver can confirm it
												wallpaperSetPending = true;
												InputStream bitmapInputStream = getResources().getAssets().open(assetPath);
												final WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery111049.this);
												try {
													wallpaperManager.setStream(bitmapInputStream);
												} finally {
													bitmapInputStream.close();
												}
								
										    } 
										    catch (IOException ioe) 
										    {
										    	// Failed to set wallpaper
										    	wallpaperSetPending = false;
										    	Toast.makeText(Gallery111049.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										    }
										}
									}
									catch (NullPointerException npe) 
									{
										// Just eat this to avoid a crash
									}
				    			}
				            }
				        }
					}
				} 
			}
		}
	}
	
	/**
	 * Tells the base activity this is the index screen rather than a content screen.
	 */
	@Override
	protected boolean isContentActivity() {
		return false;
	}
	
	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected String getActivityTitle() {
		return getString(R.string.Gallery111049_activity_title);
	}
	
	@Override
	protected boolean hasAdBanner() {
		// The banner decision is delegated to the shared checker with the key "none".
		return adChecker.check(this, "none");
	}

	@Override
	protected void setContentLayout() {
		// This layout supplies the recycler and contentAdLayout views that onCreate looks up.
		setContentView(R.layout.photo_index_main);		
	}
	
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Dispatches on the group id set in onCreateContextMenu: 1 sets the wallpaper, 3 shares, 2
	 * does nothing, and any other group, or an item id of -1, goes to the base class. The item id
	 * is the adapter position of the long-pressed thumbnail.
	 */
	public boolean onContextItemSelected(MenuItem item) 
	{
		boolean retVal = true; 

		// Grab the item number
		int itemId = item.getItemId();
		if (itemId != -1) 
		{
			int groupId = item.getGroupId();
			Intent intent;
			
			switch(groupId) {
			case 1:
				if (wallpaperEnabled) 
				{
					// Must stay 2 so that a request made from the rationale dialog lands in case 2
					// of onRequestPermissionsResult.
					permissionRequestCode = 2;
					pendingItemId = itemId;
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 
					{
						// Here the request is deferred: the break leaves without asking, and only
						// the dialog's OK button calls requestPermissions.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) 
						{
							// Explain why the permission is needed before asking again
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									// OK asks for the permission; Cancel falls to default and
									// nothing happens.
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery111049.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
										break;
									default:
										break;
									}
								}
							};
							new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
							break;
						}
						// The literal 2 matches permissionRequestCode, so both request routes end
						// in the same callback case.
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
						break;
					}
					// Reached only when the permission is already granted.
					setAsWallpaper(pendingItemId);
				}
				break;
			case 2:
	        	// Not currently used
				break;
					case 3:
						// Share the image
						if (shareEnabled) 
						{
							intent = null;
							if (shareEnabled) 
							{						
						        intent = new Intent(Intent.ACTION_SEND);
						        intent.setType("image/jpeg");
								String assetPath = getPhotoPath(itemId);
								if (assetPath != "") 
								{
									// The content Uri is the provider authority followed by the
									// asset path; when the item has no asset path the intent is
									// cleared and nothing starts.
									Uri uriToImage = Uri.parse("content://com.mivorio.dev337735.app692353.provider.FileAssetProvider/" + assetPath);
									intent.putExtra(Intent.EXTRA_STREAM, uriToImage);
							        intent = Intent.createChooser(intent, getString(R.string.share_using));						        	
								}
								else 
								{
									intent = null;									
								}
							}
				    
						    if (intent != null) 
				        {
						        startActivity(intent);
				        }
					}						
					break;
	
					default :
						retVal = super.onContextItemSelected(item);
						break;
				}
			} else {
				retVal = super.onContextItemSelected(item);
			}
			
			return retVal;
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	   		   
		// Listen for wallpaper changes to confirm a wallpaper set from here
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangedReceiver, filter);

		setActivityTitle(R.string.Gallery111049_activity_title);

	   	recyclerView = findViewById(R.id.recycler);
	   	if (recyclerView != null) {
	   		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	   		Display display = wm.getDefaultDisplay();
	   		// Worked sizing: a 1080x1920 display gives min(360, 640) = 360 and 1080/360 = 3
	   		// columns with no remainder; at 1920x1080 it gives 360, 1920/360 = 5 by integer
	   		// division, and since 5 < 5.33 the count rises to 6.
	   		thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
	   		columnCount = display.getWidth() / thumbnailSize;
	   		if (columnCount < (double) display.getWidth() / thumbnailSize) {
	   			// We lose some space so add a column for margins
	   			columnCount++;
	   		}
	   		// Resizing to width/columns fills the row: the 1920-wide example becomes 1920/6 = 320
	   		// pixels per thumbnail.
	   		thumbnailSize = display.getWidth() / columnCount;
	       
       recyclerView.setHasFixedSize(true);
       
       switch (layoutMode) {
       case 0:
           layoutManager = new LinearLayoutManager(this);
           break;
       	case 1:
       		// The grid uses the column count computed above.
       		layoutManager = new GridLayoutManager(this, columnCount);
       		break;
       	default:
       		layoutManager = new LinearLayoutManager(this);
           break;
       }

       recyclerView.setLayoutManager(layoutManager);
       
		   	thumbnailAdapter = new ThumbnailAdapter(this);
	       
	       // Add a spacer for the horizontal lines in the grid view
		    if (layoutMode == 1) {
		    	recyclerView.addItemDecoration(new GridSpacingDecoration(this));
					}

	       // Set up the view
	       recyclerView.setAdapter(thumbnailAdapter);
		}
		// Runs whether or not the recycler view was found.
		AdBanner.load(this, findViewById(R.id.contentAdLayout));
	}
	
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperChangedReceiver);
	}
		
	public boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
    protected void onPause() {
        super.onPause();
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	    switch (requestCode) {
	        case 2: {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            	// Resumes the wallpaper action with the position saved before the request.
	            	setAsWallpaper(pendingItemId);
	            }
	            return;
	        }
	        default: {
         	// Request codes other than 2 go to the base class.
         	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
          break;
	        }

	    }
	}

    @Override
    protected void onResume() {
		super.onResume();
    }


	@Override
    protected void onStart() {
        super.onStart();
    }

	@Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Supplies one square thumbnail per entry of the photo_index_files array; the array is read
     * once when the adapter is built, using the enclosing activity's resources.
     */
    public final class ThumbnailAdapter extends RecyclerView.Adapter 
    {
        private final LayoutInflater inflater;  
        ViewerHelper imageLoader = null;
        private Context context;
        int photoArrayId = R.array.Gallery111049_photo_index_files;
        Resources resources =  getResources();
        String[] photoFiles = resources.getStringArray(photoArrayId); 
        
        public ThumbnailAdapter(final Context aContext)
        {
            context = aContext;
            inflater = LayoutInflater.from(aContext);
            imageLoader = ViewerHelper.getInstance(aContext);
        }
        
        @Override
        public int getItemCount() {
            return photoFiles.length;
        }
        
        @Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The view's tag holds the asset path while a load is outstanding; when loadDrawable
			// returns a drawable at once it is shown immediately and the tag cleared, otherwise
			// the ThumbnailLoadTask is given the view and path.
			ThumbnailHolder thisHolder = (ThumbnailHolder) holder;
			if ((thisHolder != null) && (thisHolder.thumbnail != null)) {
				// Load the image; the tag is cleared once the image is set
				String thisImage = "Gallery111049/gallery_692353_337735_111049/" + photoFiles[position];
				ThumbnailLoadTask handler = new ThumbnailLoadTask(thisHolder.thumbnail, thisImage);
				thisHolder.thumbnail.setTag(thisImage);
				BitmapDrawable currentImage = imageLoader.loadDrawable(thisImage, handler);
				if (currentImage != null) {
					thisHolder.thumbnail.setImageDrawable(currentImage);
					thisHolder.thumbnail.setTag(null);
				}
			}
		}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {

        	// attachToRoot is false because the RecyclerView adds the item view itself.
        	View v = LayoutInflater.from(viewGroup.getContext())
        	        .inflate(R.layout.index_grid_entry, viewGroup, false);
            
            return new ThumbnailHolder(v);
        }
        
        public final class ThumbnailHolder extends  RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        { 
            ImageView thumbnail = null;

            public ThumbnailHolder(final View aView) 
            {
            	super(aView);
            	
            	aView.setOnClickListener(this);
            	// Every holder gets a click listener, but the context menu listener only when at
            	// least one menu action is enabled.
            	if (wallpaperEnabled || shareEnabled) {
	            	aView.setOnCreateContextMenuListener(this);
            	}
            	
            	thumbnail = aView.findViewById(R.id.thumbnail);
            	if (thumbnail != null) {
            	   	// Forces a square of thumbnailSize, so onCreate must have set it before any
            	   	// holder is created.
            	   	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
            				   thumbnailSize,
            				   thumbnailSize
            				));
            	}
            }

           	@Override
            public void onClick(final View view) {
            	// We grab the position to open the image using
            	int position = getAdapterPosition();
            	Class<?> contentClass;
                try {
        			String targetClass = "Gallery111049_Content";
        			// The content activity is resolved by name at run time; if the class cannot be
        			// found the tap does nothing.
        			contentClass = Class.forName("com.mivorio.dev337735.app692353." + targetClass);
                	Intent intent = new Intent(Gallery111049.this, contentClass);
                    // CLEAR_TOP plus the "index_position" extra tells the content screen which
                    // photo to show.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    ActivityLauncher.start(Gallery111049.this, intent);
                } catch (ClassNotFoundException e) {
                	// No implementation available
                }
            }

            @Override
            public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
            	// The position becomes each menu item's id, and groups 1 and 3 match the cases in
            	// onContextItemSelected.
            	int position = getAdapterPosition();
            	
        		// Translate the selected item into its own menu group
        		// so we can work with it later
        		menu.setHeaderTitle(R.string.photo_context_menu_title);
				
        		if (wallpaperEnabled ) {
        			menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        		}        
        		if (shareEnabled) {
        			menu.add(3, position, 0, R.string.photo_context_menu_share);
        		}        
            }
        }
    }
}
