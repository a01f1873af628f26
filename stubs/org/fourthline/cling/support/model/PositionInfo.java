/*
 * Small replacement for Cling's AVTransport PositionInfo, written from this app's calls: GetPositionInfo's
 * TrackDuration and RelTime ("H:MM:SS", maybe with a fraction) as seconds, and the elapsed part in percent.
 */
package org.fourthline.cling.support.model;

public class PositionInfo {

    private final String trackDuration;
    private final String relTime;

    public PositionInfo(String trackDuration, String relTime) {
        this.trackDuration = trackDuration;
        this.relTime = relTime;
    }

    public long getTrackDurationSeconds() {
        return toSeconds(trackDuration);
    }

    public long getTrackElapsedSeconds() {
        return toSeconds(relTime);
    }

    public int getElapsedPercent() {
        long duration = getTrackDurationSeconds();
        if (duration <= 0) {
            return 0;
        }
        // The value is capped at 100 here; Cling's getElapsedPercent has no such cap.
        return (int) Math.min(100, getTrackElapsedSeconds() * 100 / duration);
    }

    /** "H:MM:SS" or "H:MM:SS.F" to seconds; 0 for anything else (e.g. NOT_IMPLEMENTED). */
    private static long toSeconds(String time) {
        if (time == null) {
            return 0;
        }
        String[] parts = time.trim().split(":");
        if (parts.length != 3) {
            return 0;
        }
        try {
            return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60
                    + (long) Double.parseDouble(parts[2]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
