/*
 * Serves files bundled in the app's assets, using the URI path minus its leading slash as the
 * asset name. openAssetFile and openTypedAssetFile open the asset through AssetManager.openFd and
 * turn any failure into FileNotFoundException. query returns a single-row cursor with the display
 * name, the size when known and a fixed JPEG type. Insert, update and delete change nothing,
 * openFile returns null, and getType reports image/jpeg whatever the file.
 */
package com.mivorio.dev337735.app692353;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
	private AssetManager					assets;

	private static String buildErrorMessage (Uri uri)
	{
		// Formats the error text with the URI and depends on the application having set its static
		// resources first.
		return (MivorioApplication.getAppResources ().getString (R.string.unable_to_open_file, uri));
	}

	@Override
	public int delete (Uri uri, String selection, String[] selectionArgs)
	{
		return (0);
	}

	@Override
	public String getType (Uri uri)
	{
		return ("image/jpeg");
	}

	@Override
	public Uri insert (Uri uri, ContentValues values)
	{
		return (null);
	}

	@Override
	public boolean onCreate ()
	{
		// Caches the AssetManager; the open and query methods depend on onCreate having run.
		this.assets = getContext ().getAssets ();

		return (true);
	}

	@Override
	public AssetFileDescriptor openAssetFile (Uri uri, String mode)
		throws FileNotFoundException
	{
		// Drops the leading slash, so a path of /img/a.jpg opens asset img/a.jpg; a null or empty
		// path is rejected.
		String fileName = TextUtils.isEmpty (uri.getPath ()) ? null : uri.getPath ().substring (1);

		if (fileName == null)
			throw (new FileNotFoundException (buildErrorMessage (uri)));

		AssetFileDescriptor descriptor = null;

		try
		{
			// openFd only works for assets stored uncompressed in the package; others throw
			// IOException, which is reported as not found.
			descriptor = this.assets.openFd (fileName);
		}
		catch (IOException x)
		{
			throw (new FileNotFoundException (buildErrorMessage (uri)));
		}

		return (descriptor);
	}

	@Override
	public ParcelFileDescriptor openFile (Uri uri, String mode)
	{
		return (null);
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile (Uri uri, String mimeTypeFilter, Bundle options)
		throws FileNotFoundException
	{
		String fileName = TextUtils.isEmpty (uri.getPath ()) ? null : uri.getPath ().substring (1);

		if (fileName == null)
			throw (new FileNotFoundException (buildErrorMessage (uri)));

		AssetFileDescriptor descriptor;

		try
		{
			descriptor = this.assets.openFd (fileName);
		}
		catch (IOException x)
		{
			throw (new FileNotFoundException (buildErrorMessage (uri)));
		}

		return (descriptor);
	}

	@Override
	public Cursor query (Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		String fileName = TextUtils.isEmpty (uri.getPath ()) ? null : uri.getPath ().substring (1);

		// Stays 0 when the asset cannot be opened, so a missing file still gets a row, only
		// without the size column.
		long length = 0;

		if (fileName != null)
		{
			try
			{
				AssetFileDescriptor descriptor = this.assets.openFd (fileName);

				if (descriptor != null)
				{
					length = descriptor.getLength ();
					// The descriptor is opened only to read its length and is closed right away.
					descriptor.close ();
				}
			}
			catch (IOException x)
			{
				// File must not exist.
			}
		}

		// The _size column is left out when the length is 0, and each row below must match the
		// column list chosen here.
		String[] columnNames = length != 0
			? new String[] { "_display_name", "_size", "mime_type", "_data" }
			: new String[] { "_display_name", "mime_type", "_data" };

		MatrixCursor cursor = new MatrixCursor (columnNames);

		if (length == 0)
			cursor.addRow (new Object[] { uri.getLastPathSegment (), "image/jpeg", uri.getLastPathSegment () });
		else
			cursor.addRow (new Object[] { uri.getLastPathSegment (), length, "image/jpeg", uri.getLastPathSegment () });

		return (cursor);
	}

	@Override
	public int update (Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return (0);
	}
}
