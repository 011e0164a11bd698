/*
 * Sends user feedback, made of a numeric type, a contact email and a comment, through the API
 * service and returns a StatusJson. The request also holds a list of image files. Its helpers turn
 * files into Retrofit TypedFile parts, taking each MIME type from the file extension through
 * Android's MimeTypeMap.
 */
package com.zenvanix.bglamor.api.request;

import android.webkit.MimeTypeMap;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.StatusJson;
import com.zenvanix.bglamor.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.mime.TypedFile;

public class FeedbackRequest extends RetrofitSpiceRequest<StatusJson, BglamorAPI> {
    private int type;
    private String email;
    private String comment;
    private List<File> images;
    
    public FeedbackRequest(int type, String email, String comment, List<File> images) {
        super(StatusJson.class, BglamorAPI.class);
        this.type = type;
        this.email = email;
        this.comment = comment;
        this.images = images;
        setRetryPolicy(new BglamorRetryPolicy());
    }

    /**
     * Returns null for a null file, for a name with no dot, or for an extension MimeTypeMap does
     * not recognize. lastIndexOf takes only the last segment, so a.b.png is looked up as png.
     */
    private TypedFile toTypedFile(File in) {
        if (in != null) {
            String mimeType = null;
            MimeTypeMap map = MimeTypeMap.getSingleton();
            String fileName = in.getName();
            String ext = null;
            if (fileName.contains(".")) {
                ext = fileName.substring(fileName.lastIndexOf(".") + 1);
                mimeType = map.getMimeTypeFromExtension(ext);
            }
            if (Utils.isNotEmpty(mimeType)) {
                return new TypedFile(mimeType, in);
            }
        }
        return null;
    }
    
    /**
     * Drops any file that could not be typed. Returns null, not an empty list, when the input is
     * null or when no file converts.
     */
    private List<TypedFile> toTypedFiles(List<File> in) {
        if (in != null) {
            List<TypedFile> result = new ArrayList<TypedFile>();
            Iterator<File> iter = in.iterator();
            while (iter.hasNext()) {
                TypedFile out = toTypedFile(iter.next());
                if (out != null) {
                    result.add(out);
                }
            }
            if (result.size() > 0) {
                return result;
            }
        }
        return null;
    }
    
    @Override
    public StatusJson loadDataFromNetwork() throws Exception {
        return getService().sendFeedback(type, email, comment);
    }
}
