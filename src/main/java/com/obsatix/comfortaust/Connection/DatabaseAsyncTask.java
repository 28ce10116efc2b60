/*
 * Runs one favourite-location, favourite-journey or recent-drop-off database operation on a
 * background thread and reports the outcome through a JsonCallback. The constructor stores its
 * arguments and starts the task itself, so creating an instance is enough to run it, and as an
 * AsyncTask each instance can run only once. runQuery picks the table by tableName and the action
 * by the operation code, producing a loaded collection or a status string. onPostExecute sends
 * that result to onSuccess, or sends a fixed message to onError if the query threw. showProgress
 * is set false and nothing sets it true, so no progress dialog is shown.
 */
package com.obsatix.comfortaust.Connection;

import android.content.Context;
import android.os.AsyncTask;

import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Dialog.DialogProgressBar;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.Parser.Journey;

public class DatabaseAsyncTask extends AsyncTask<String, String, Object>
{
	private Context context;
	private DialogProgressBar progressDialog;
	/**
	 * Stays empty unless the query throws, and onPostExecute treats empty as success.
	 */
	private String errorMessage = "";
	private boolean showProgress;
	private JsonCallback callback;
	private int callbackId;
	
	private String tableName;
	/**
	 * Also handed back through onSuccess, so one callback can tell which kind of result it
	 * received.
	 */
	private int operation;
	private AddressLocation location;
	private Journey journey;

	public DatabaseAsyncTask(Context context, String tableName, int operation, AddressLocation location, Journey journey, int callbackId, JsonCallback callback)
	{
		this.context = context;
		this.callbackId = callbackId;
		this.callback = callback;
		showProgress = false;
		
		this.tableName = tableName;
		this.operation = operation;
		this.location = location;
		this.journey = journey;
		// Because execute runs here, the object must be built on the main thread, as AsyncTask
		// requires.
		this.execute();
	}

	// operation: 1 = get all, 2 = delete, 3 = add if not present, 4 = check if present
	protected Object runQuery(String... urls)
	{
		// Stays null when tableName or operation matches none of the branches, and onSuccess then
		// receives null.
		Object object = null;
		DatabaseHandler db;
		try
		{
			// A new handler is opened on each run, and any exception from it or from a query lands
			// in the catch below.
			db = new DatabaseHandler(context);
			
			if (tableName.equals("tableFavLocation"))
			{
				if(operation == 1)
				{
					object = db.loadFavLocations();
				}
				else if(operation == 2)
				{
					db.deleteFavouriteLocation(location);
					// Reports "true" without checking that a matching row was present.
					object = "true";
				}
				else if(operation == 3)
				{
					// An existing entry is not an error: the message string comes back through
					// onSuccess just as "true" does, so callers must compare the string.
					if(!db.favouriteLocationExists(location))
					{
						db.addFavouriteLocation(location);
						object = "true";
					}
					else
						object = "This location already exists.";
				}
				else if(operation == 4)
				{
					if(db.favouriteLocationExists(location))
						object = "true";
					else
						object = "false";
				}
			}
			if (tableName.equals("tableFavJourney"))
			{
				if(operation == 1)
				{
					object = db.loadFavJourneys();
				}
				else if(operation == 2)
				{
					db.deleteFavJourney(journey);
					object = "true";
				}
				else if(operation == 3)
				{
					if(!db.favouriteJourneyExists(journey))
					{
						db.addFavouriteJourney(journey);
						object = "true";
					}
					else
						object = "This location already exists.";
				}
				else if(operation == 4)
				{
					if(db.favouriteJourneyExists(journey))
						object = "true";
					else
						object = "false";
				}
			}
			if (tableName.equals("tableRecentDropOff"))
			{
				if(operation == 1)
				{
					object = db.loadRecentDropOffs();
				}
				else if(operation == 2)
				{
					db.deleteRecentDropOff(location);
					object = "true";
				}
				else if(operation == 3)
				{
					if(!db.recentDropOffExists(location))
					{
						db.addRecentDropOff(location);
						object = "true";
					}
					else
						object = "This recent location already exists.";
				}
				else if(operation == 4)
				{
					if(db.recentDropOffExists(location))
						object = "true";
					else
						object = "false";
				}
			}
		}
		catch (Exception e)
		{
			// Whatever object held by then is discarded, since onPostExecute passes only this
			// message.
			errorMessage = "Database Error";
		}
		return object;
	}
	
	protected void onProgressStep(String... progress)
	{
		return;
	}

	@Override
	protected Object doInBackground(String... objects)
	{
		return runQuery(objects);
	}

	@Override
	protected void onPostExecute(Object results)
	{
		if (errorMessage.equals(""))
			callback.onSuccess(results, callbackId, operation);
		else
			callback.onError(errorMessage, callbackId);

		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute()
	{
		if (showProgress)
		{
			if (progressDialog == null)
			{
				progressDialog = new DialogProgressBar(context);
				progressDialog.setCancelable(true);
			}
			if (!isCancelled())
				progressDialog.show();
		}
	}

	@Override
	protected void onProgressUpdate(String... values)
	{
		onProgressStep(values);
	}
}
