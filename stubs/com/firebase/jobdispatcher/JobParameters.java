// A plain stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), which no registry here serves.
package com.firebase.jobdispatcher;

public interface JobParameters {
}
