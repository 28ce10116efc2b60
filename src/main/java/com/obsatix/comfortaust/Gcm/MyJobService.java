/*
 * Scheduled Firebase JobDispatcher job that only logs. Returning false from onStartJob tells the
 * dispatcher the work is already finished, and false from onStopJob asks for no retry.
 */
package com.obsatix.comfortaust.Gcm;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        Log.d("MyJobService", "Performing long running task in scheduled job");

        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
