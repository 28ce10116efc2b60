package com.obsatix.comfortaust.Parser;

/**
 * One stored history row: the trip date as received, the same date in millis as text ("" when it
 * did not parse), and the trip's raw JSON.
 */
public class HistoryRaw {

    private String tripDate;
    private String tripDateLong;
    private String historyData;

    public HistoryRaw(String tripDate, String tripDateLong, String historyData) {
        this.tripDate = tripDate;
        this.tripDateLong = tripDateLong;
        this.historyData = historyData;
    }

    public String getTripDate() {
        return tripDate;
    }

    public String getTripDateLong() {
        return tripDateLong;
    }

    public String getHistoryData() {
        return historyData;
    }
}
