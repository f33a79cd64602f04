/*
 * Constant lookup tables for the classes that implement this interface. extensionTypes maps a file
 * extension to a type bit: 2 photo, 4 video, 8 music, 16 voice, 32 document. typeIcons maps a type
 * value to a drawable, and typeTitles maps one to a title string. The fields are implicitly public
 * static final, but the HashMaps themselves can still be changed.
 */
package app.messenger.model;

import com.totalcleanerlite.android.R;

import java.util.HashMap;

public interface FileTypeMaps
{
    /**
     * Keys are lower-case and have no dot. Lookup is case-sensitive, so "JPG" finds nothing unless
     * the caller lower-cases it. Extensions without a key get no type here.
     */
    HashMap<String, Integer> extensionTypes = new HashMap<String, Integer>()
    {
        {
            put("jpg", 2);
            put("jpeg", 2);
            put("png", 2);
            put("jpe", 2);
            put("bmp", 2);
            put("gif", 2);

            put("mpeg", 4);
            put("mpg", 4);
            put("flv", 4);
            put("mov", 4);
            put("3gp", 4);
            put("avi", 4);
            put("vob", 4);
            put("mp4", 4);
            put("asf", 4);
            put("m4v", 4);

            // m4a, amr and opus count as voice (16), not as music (8).
            put("m4a", 16);
            put("amr", 16);
            put("opus", 16);

            put("flac", 8);
            put("wav", 8);
            put("wma", 8);
            put("mp3", 8);
            put("ogg", 8);
            put("oga", 8);
            put("mogg", 8);

            put("pdf", 32);
            put("xls", 32);
            put("xlsx", 32);
            put("doc", 32);
            put("docx", 32);
            put("txt", 32);
        }
    };

    /**
     * 24, the music-or-voice combination, shares the audio icon with 8, and 1 shares the document
     * icon with 32.
     */
    HashMap<Integer, Integer> typeIcons = new HashMap<Integer, Integer>()
    {
        {
            put(2, R.drawable.ic_picture_24dp);
            put(4, R.drawable.ic_vid_24dp);
            put(16, R.drawable.ic_voicemail_24dp);
            put(8, R.drawable.ic_audio_24dp);
            put(24, R.drawable.ic_audio_24dp);
            int ico = R.drawable.ic_doc_24dp;
            put(32, ico);
            put(1, ico);
        }
    };
    /**
     * There is no entry for 24 or 1, so a title lookup for those values returns null.
     */
    HashMap<Integer, Integer> typeTitles = new HashMap<Integer, Integer>()
    {
        {
            put(2, R.string.mc_image_title);
            put(4, R.string.mc_video_title);
            put(16, R.string.mc_voice_title);
            put(8, R.string.mc_music_title);
            put(32, R.string.mc_document_title);
        }
    };
}
