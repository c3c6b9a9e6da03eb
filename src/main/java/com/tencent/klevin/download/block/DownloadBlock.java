package com.tencent.klevin.download.block;

/**
 * One byte range of a task's file (start..end, both included) and how much of it is written.
 */
public class DownloadBlock {
    public final int index;
    public final long start;
    public final long end;
    private volatile long downloaded;

    public DownloadBlock(int index, long start, long end, long downloaded) {
        this.index = index;
        this.start = start;
        this.end = end;
        this.downloaded = downloaded;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void addDownloaded(long bytes) {
        downloaded += bytes;
    }

    /** Where the next byte of this block goes. */
    public long position() {
        return start + downloaded;
    }

    public boolean isComplete() {
        return position() > end;
    }

    @Override
    public String toString() {
        return "Block" + index + "(" + start + "-" + end + ", " + downloaded + ")";
    }
}
