/*
 * Uploads an image file as the user's avatar via updateAvator, wrapping it in a Retrofit TypedFile
 * whose MIME type is looked up from the file name's extension.
 */
package com.zenvanix.bglamor.api.request;

import android.webkit.MimeTypeMap;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.UserInfoJson;
import com.zenvanix.bglamor.util.Utils;

import java.io.File;

import retrofit.mime.TypedFile;

public class UpdateUserAvatorRequest extends RetrofitSpiceRequest<UserInfoJson, BglamorAPI>{
    private File imageFile;

    public UpdateUserAvatorRequest(File imageFile){
        super(UserInfoJson.class, BglamorAPI.class);
        this.imageFile = imageFile;
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public UserInfoJson loadDataFromNetwork() throws Exception{
        String mime = null;
        // Stays null when the file is null or its type can't be found, and updateAvator is then
        // called with null.
        TypedFile typedFile = null;

        if(imageFile != null){
            String extension = null;
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String path = imageFile.getName();
            if(path.contains(".")){
                // Takes the text after the last dot, e.g. "photo.v2.jpg" gives "jpg"; a name with
                // no dot leaves mime null.
                extension = path.substring(path.lastIndexOf(".") + 1);
                mime = mimeTypeMap.getMimeTypeFromExtension(extension);
            }
            if(Utils.isNotEmpty(mime)){
                typedFile = new TypedFile(mime, imageFile);
            }
        }
        return getService().updateAvator(typedFile);
    }
}
