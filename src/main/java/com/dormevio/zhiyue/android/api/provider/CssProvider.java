/*
 * Keeps one cached CSS style sheet on disk and hands out its location. queryCssFile reuses the
 * cached file when it has content; otherwise it asks ZhiyueService for the sheet and writes it,
 * and falls back to a built-in default sheet when that request fails. genLocalCssFile writes the
 * same default, but only when no non-empty file exists yet. Every write goes through storeCss,
 * which appends a fixed block of extra rules before passing the text to CssStorage.
 * getCssFileName, genLocalCssFile and queryCssFile each locate the file through
 * cssStorage.newFile(), so they rely on it naming the file that storeCss writes.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.CssStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.VoCss;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.IOUtils;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds no state besides the storage object, so all caching is on disk and shared by every
 * instance built over the same cache directory.
 */
public class CssProvider{
    /**
     * Full class name, used only when queryCssFile logs that it is falling back to the built-in
     * sheet.
     */
    private static final String LOG_TAG = CssProvider.class.getName();
    /**
     * Assigned once in the constructor and never replaced; it decides where the sheet lives and
     * how it is written.
     */
    private CssStorage cssStorage;

    /**
     * Only wires up the storage and does no file I/O here; the css directory is made later,
     * whenever the storage asks for its root.
     */
    public CssProvider(final SystemManagers systemManagers){
        // The anonymous config captures systemManagers, which is why the parameter is final, and
        // answers the storage's questions about location and capacity.
        cssStorage = new CssStorage(new StorageConfig() {
            @Override
            public File getRootDir() {
                // The sheet lives in a css subfolder of the app cache directory, for example
                // <cache>/css, so it is treated as disposable cache data.
                File cssDir = new File(systemManagers.getAppCacheDir(),"css");
                // The check runs on every call rather than once, so a css folder removed after
                // construction is made again on the next request for the root.
                if(!cssDir.exists()){
                    // mkdirs also creates any missing parent folders; its boolean result is not
                    // read here.
                    cssDir.mkdirs();
                }
                // The same path is returned whether or not the folder already existed.
                return cssDir;
            }

            // Capacity the storage is told to keep for this folder.
            @Override
            public int getMaxItems() {
                // A single item, matching the one sheet this provider ever writes.
                return 1;
            }
        });
    }
    
    /**
     * Any IOException from the storage write is passed to the caller unchanged. If content is
     * null, Java string concatenation puts the text null in front of the appended rules instead of
     * failing.
     */
    public void storeCss(String content) throws IOException{
    	// The fixed rules come after content, and in CSS a later rule wins only at equal
    	// specificity and importance. So a plain .content{font-size:18px} in content gives way to
    	// 17px here, but .bi .content{font-size:18px} in the default sheet (two classes) still
    	// wins, and .content img{max-width:99% !important} beats the appended max-width:8000px.
    	// The .imagebackground rule points at an image bundled in the app assets through the
    	// WebView asset scheme.
    	String css = content + "\n.content{font-size:17px;}\n.content img{max-width:8000px;max-height:8000px}\n" +
    			".comment {border: 2px solid #d9d9d9; border-left-width:6px;  margin:10px;  padding:10px; background:#fcfbf7}\n"+
    			".comment p{margin:0;padding:0}\n"+
    			".comment .c_name{color:#999;clear:both;}\n"+
    			".comment .c_avatar{width:25px;height:25px;margin-right:5px;padding-bottom:5px;vertical-align:middle}\n"+
    			".comment .c_date{float:right;font-size:80%;color:#ccc;}\n"+
    			".comment .c_text{margin-top:5px;clear:both;color:#2c81c9;}\n"+
    			".anchor{display:block;width:auto;padding-left:25px}\n"+
    			".anchor span{font-size:17px}\n"+
    			".imagebackground { background : #e5e5e5 url(file:///android_asset/raw/imgloading.png) no-repeat center;}";
        // Whatever the storage writes, it does not keep the raw content; readers see the combined
        // text only.
        cssStorage.storeCss(css);
    }

    /**
     * Returns a path only: nothing is created, checked or written here. Call queryCssFile or
     * genLocalCssFile first if the file must actually hold a sheet when the path is used.
     */
    public String getCssFileName(){
        // Same lookup the other methods use, so the path matches the file they check and return.
        File cssFile = cssStorage.newFile();
        // Absolute path, so it still resolves when handed to code that has a different working
        // directory.
        return cssFile.getAbsolutePath();
    }
    
    /**
     * Seeds the cache with the built-in sheet without any network call. Because it returns early
     * on a non-empty file, a sheet already fetched by queryCssFile is never overwritten here.
     */
    public void genLocalCssFile() throws IOException{
    	// File location comes from the storage; it may not exist yet.
    	File cssFile = cssStorage.newFile();
        // A zero-length file counts as missing and gets rewritten. File.length() also returns 0
        // for a file that does not exist, so the exists() test only makes that case explicit.
        if(cssFile.exists() && cssFile.length() > 0){
        	// An existing non-empty sheet is kept as is, whatever its origin.
        	return;
        }
        // This default text is the same as the fallback in queryCssFile, so edit both to keep the
        // two paths producing the same sheet. storeCss still appends its own rules after it.
        storeCss("html{-webkit-tap-highlight-color: rgba(0,0,0,0);}body{margin:0;overflow-x:hidden;background:#efeff4;-webkit-touch-callout: none}.gray{background: #fafafa} a{text-decoration: none;}.users, .si,.fy,.fed, h1, .source, .time, #source-link,.line,.nfin, .nba-r, #page-nav, #item-note,.item-note, .embed-video, .t-url, .t-desc, .t-more {display:none}.content{color:#111;font:17px helvetica;margin:0 20px;text-align:justify;line-height:1.5em;overflow-x:hidden;padding-bottom:1em}.h2{font:11.5px helvetica;color:#999;margin-top:5px}.img, .img span {text-align:center;display:block}.content img {max-width: 99% !important}.vi{position:relative;display:block;text-align:center}.gw .ht, .hw .gt {color: #aaa}.content a {color:#333}table {width:100%}.bi .content{font-size:18px}.sm .content{font-size:14px}.mi .content{font-size:16px}blockquote {padding: 0 0 0 15px;margin: 0 0 18px;border-left: 5px solid #eeeeee;}.video {width: 300px;height: 200px;margin: 10px auto;}.video video, .video-js  {width:300px; height:200px}.video-js {overflow:hidden}.weibo{background-color:#fff; margin: 10px}.ut{vertical-align:top;border:2px transparent;display:inline-block;padding-left:6px;position:absolute;width:70px;height:15px;background:#fff;color:#bdbdbd;left:30px;top:-10px;}.wh,.oh{float:left;padding:10px;}.wh img{width:30px;height:30px;}.wt,.ot{margin-left:50px;line-height:20px;padding:15px 15px 10px 0;min-height: 25px;}.wt span{color:#444;font-weight:700;}.r{-webkit-border-radius:4px;}.w,.o{color:#666;font-size:.9em;line-height:1.2em;text-align:justify;}.o{background-color:#f7f7f7;border:1px #eee solid;font-size:.8em;line-height:1.2em;margin-top:20px;position:relative;padding:0 10px 10px 0;}.oh img{width:25px;height:25px;}.ot{margin-left:45px;padding:15px 0 0;}.ub{margin:15px 0 0 70px;}.ui{font-size:.8em;width:260px;height:60px;display:inline-block;margin:auto;padding:10px 0;}.n{line-height:1em;padding:0 0 4px;}.ws{height:2px;margin-top: 5px;}.box{border:0 solid #bbb;display:inline-block;}.box2{border:0 solid #bbb;height:50px;float:left;margin:10px;}" +
        		".lnk:before,.lnk:after {" +
        		"    background: url(data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAKAAAAAgCAYAAACVf3P1AAADTElEQVR4Ae1X224sMQjb9v//uS1VvUIW5LIBkulOXjIBArbjrs55PA5bX3/rMFg3nCQFPpL6TrcV33mXPn6Wl7vj11Zg+8O2jKelvU2o1fg/31sNOGo+yH2KCT3cp+CDXlfYtxnQekTrAbnOqqkSmrHw3J3YGMtVzp87gFoP6T2eF9+Bm2cKNlmIW7yQO3UXzFg7MJYbUMgyUf2InOOzdZ9rMs48dwZzBp6InsyJzxEzej3KDciARh5ypIb7Zp5PwxPJtdqEpQZkcld8SAuzjjHHSHNE99K4de9KDqUGBGHZZWnS9/ceBbx3qDJhiQGFDJbILN8zcs/Wz/S+ax+PnSZM/RUaMY5HHsbgHr163IveNQ7GoHMyl/PRWLL6MQ/MyeST9gvokQEp7K26Vg73d+9XwDiqkWe0TI4pBrQACzksFsSqt2Jyn++edr4CxpZmHn7rPVp9RnPhBrSAMik5ywJI/S2xkR64u2O38AkO5rEDW8RMj4fHe2Xm0wQrTXDXAuiRwR3eI3pwz6izxgZeOiZzEI+aubMPcwOWSI5hv4AW2FmgET0gUvYOrLMcs3FF9q/gFmJAPIYmPws+ooeen/E9wsnikYGlomcFl2UDWiC9h7JqRUgr7vWoEL41Q+MCbh3z+LR6npgDN8bGXDk/e176N6AF0gNo1XpgvR5efXWcuQCvFwc+zkscd1Fzwm7hzMIaasCemB4xLXqvh67d+c1cgJvjeDgrbuFHHytXEfNwZuF62YAMdBQg34Ooo/dRf8LOXMCB47NY0Wf23mq9hzsTT4gBMwGuipp9nx8NWnAcOJDHebQO9Vn7LhzlBtRE+TGyxM3uqznJLM1L53TcwjRTa91/Nabn6h49vLr21e/l/wXPDPaIzvQ4sZYfSvOUHNaJ2DVWjU8w63PWd5kBPaJZxKr78oMJX1mjOGZqR3v26ryZzKXXZyUfYkCPCIBZ+UqSwJG9W5yEu6zWbM5bfVr3I3PVs5d+ZkeE4xoRq5pk5AON9rJ4467mz3U6h/rMXc+vni28Qg342/CHBQTT5BDbQRKzq3eLfw/DO+kjWjzN0hPGy8+I/G7iQrMRjd5Vm2UDisi3wLDavc8qEGJADLWM+K5/2dDk3tsKfAO3BtwiY8nNBwAAAABJRU5ErkJggg==) no-repeat; \tbackground-size: 80px 16px" +
        		"}.lnk{line-height:25px;margin-left:31px;position:relative;margin-right:25px;color:#fff !important;display:inline-block;text-decoration:none;background: #16a085;white-space: nowrap;font-size:17px !important}.lnk:before{width:28px;display:inline-block;height:25px;line-height:25px;position:absolute;content:'';left:-28px;top:0;-webkit-border-radius:2px 0 0 2px}.lnk:after{width:20px;content:'';display:inline-block;position:absolute;right:-20px;height:25px;top:0;background-position: -58px 4px;-webkit-border-radius:0 2px 2px 0;}.lnk-t0,.lnk-t0:before,.lnk-t0:after {background-color:#16a085}" +
        		".lnk-t1,.lnk-t1:before,.lnk-t1:after {background-color:#ed7c11}" +
        		".lnk-t1:before {background-position:0 4px}" +
        		".lnk-t0:before {background-position:-30px 4px}" +
        		".wb img {max-width: 220px}p {margin: 10px 0;}" +
        		"audio {width: 100px;}" +
				".audio {text-align: center}" +
        		".map{margin:0;padding:0;width:99%;text-align:center}"+
				"@media only screen and (-webkit-min-device-pixel-ratio: 2) {.map {width:100%}}" +
				".article, .related {text-decoration: none; color: #3498db !important; font-weight: bold;}"+
        		"a.related {display: block;}" +			
        		"a.related span { margin-right: 5px;color: #fff; font-size: 0.8em;padding: 2px;background-color: #2980b9;}" +
        		".slide em{position:absolute;right:5px;bottom:5px;background:rgba(0,0,0,.6);padding:4px 8px;line-height:25px;color:#fff;font-style: normal;}" +
        		".slide .a{display:block;position:relative;overflow:hidden;padding:5px;border:1px solid #999;background:#fff;position:relative;line-height:0;max-height:300px;min-height:100px}" +
        		".slide .sp{position:absolute;bottom:0;width:100%;left:0;right:0;height:5px;background:#fff}" +
        		".slide .l{text-align:center;width:100%;display:block;color:#999;font-weight:400;text-decoration: none; }" +
        		".slide img{width:100%}" +
        		".au{border:1px solid #b3b3b3;background:#fff;padding:10px;height:40px;text-decoration:none;overflow:hidden}" +
        		".au-p{float:left;margin-right:10px}.au-p img{border-radius:40px}" +
        		".au-n{font-size:17px;line-height:23px;color:#111}" +
        		".au-d{font-size:12px;line-height:20px;color:gray;}" +
        		".au-i{float:right;width:16px;height:16px;display:inline-block;border-right:1px solid #bcbcbc;border-top:1px solid #bcbcbc;-webkit-transform:rotate(45deg);margin:10px}" +
        		".au-d,.au-n{display:block;white-space: nowrap;max-width: 200px;text-overflow:ellipsis;overflow: hidden;}" +
        		".au a{text-decoration:none;overflow:hidden}a:focus,a:active {outline:none}" +

        	    "/* themes */" +
        	    ".theme-blue_st01,.theme-blue{background: #EFF2F5}" +
        	    ".theme-pink_st01,.theme-pink {background: #faf7f9}" +
        	    ".theme-pink_st01 .content {color: #664752}" +
        		".theme-grey_st01_2, .theme-gray_st01_2 {background: #f2f2f2}" +
        		".t7-grey_st01, .t7-gray_st01, .t7-gray_st01_2 {background-color:#efeff4 !important}" +
        		".t7-grey_st01 .content,.t7-gray_st01 .content {color: #111}" +
        		".t7-grey_st01 .article,.t7-grey_st01 .related,.t7-gray_st01 .article,.t7-gray_st01 .related {color:#3498db !important}" +
        		".t7-pink_st01 {background-color:#faf2f3 !important}" +
        		".t7-pink_st01 .content {color: #a81c28}" +
        		".t7-pink_st01 .article,.t7-pink_st01 .related {color: #f24655 !important}" +
        	    ".t7-blue_st01 {background-color:#f2f7fa !important}" +
        	    ".t7-blue_st01 .content {color:#0f2d41}" +
        	    ".t7-blue_st01 .article,.t7-blue_st01 .related {color: #2a7aaf !important}" +
				".t7-red_ckxx01 {background-color:#efeff4 !important}" +
				".t7-red_ckxx01 .content {color:#111}" +
			    ".t7-red_ckxx01 .article,.t7-red_ckxx01 .related {color: #3498db !important}" +
				".t7-blue_shq {background-color:#ffffff  !important}" +
				".t7-blue_shq .content {color:#808080;margin:0 15px}" +
				".t7-blue_shq .article,.t7-blue_shq .related {color: #3ca1fe !important}" +
				".t7-blue_shq p {margin: 5px 0;}"+
        	    "h1.md {display:block;line-height:2.2em}.af .au-n {color: #3498db !important;font-weight: bold;}" +
        	    ".contact{border:1px solid #b3b3b3;background:#fff;padding:10px;height:40px;text-decoration:none;overflow:hidden;height:75px}" +
        	    ".contact .box{border:0 solid #bbb;display:block}" +
        	    ".contact .name{font-weight:bold;display:block;margin-top:5px;margin-bottom:10px;font-size:1.2em}" +
        	    ".contact .addr{font-size:12px;font-size:.9em;color:gray}" +
        	    ".contact .phone{float:right;width:60px;height:75px;display:inline-block;border-left:1px solid #ccc;padding-left:10px;text-align:center;color:#2ecc71}" +
        	    ".contact .phone a{display:block;color:#2ecc71;font-size:14px}" +
        	    ".contact .call-img{background:url(http://static-res.example/t.png) no-repeat;background-size:30px;width:30px;height:30px;padding:3px;margin:13px 15px auto;display:block}" +
        	    
        	    ".cbody {border: 1px solid #b3b3b3; -webkit-border-radius: 8px; background: #fff; padding: 0 15px; text-decoration: none; overflow: hidden; height: 50px;}" +
        	    ".cbody .phone2 {float: right;}" +
        	    ".cbody .call-img2 {background: url(http://static-res.example/t.png) no-repeat; background-size: 30px; width: 30px; height: 30px; margin: 10px auto; display: block;}" +
        	    ".cbody .box2 {border: 0 solid #bbb; display: block; margin: 0; width: 210px}" +
        	    ".cbody .name2 {font-weight: bold;display: block;font-size: 1.2em;line-height: 50px;}" +
        	    ".addr2 {padding: 10px 0 20px 5px;font-size: .9em;color: gray;}" +
        	    
        	    ".column{width:95%;margin:1em auto;border:1px solid #ccc;-webkit-border-radius:6px;padding:3px}.column div.n{height:60px;line-height:26px;overflow:hidden;border-top:1px solid #ccc}.column .n img{float:right;width:50px;margin:3px}.hl{height:120px!important;position:relative;overflow-y:hidden;text-align:center}.hl img{width:100%;float:none}.column span{text-align:left;overflow:hidden}.hl span{display:block;position:absolute;bottom:0;left:0;right:0;height:20px;background:rgba(0,0,0,0.3);color:white;text-align:left;padding:4px;font-size:14px}.column div a{padding:3px;display:block}" +
        	    ".new-bg {background-color:#f6f4f4 !important}" +
        	    
        	    ".t_closed .call-img2 {display:none}" +
        	    ".t_closed .contact2{color:#bcbcbc}");
                      
    }

    /**
     * Returns the same File object on every path that does not throw, after making sure it holds a
     * cached, fetched or default sheet. It throws IOException only when an existing file cannot be
     * opened, or when writing the default sheet fails.
     */
    public File queryCssFile() throws IOException {
        // Looked up before any write, and returned unchanged at the end even if a write happens in
        // between.
        File cssFile = cssStorage.newFile();
        // A missing file goes straight to the fetch below without any read attempt.
        if (cssFile.exists()) {
            // The stream is opened before the try, so a FileNotFoundException here is not caught
            // below and leaves the method instead of triggering a fetch.
            InputStream ios = new FileInputStream(cssFile);
            // The try covers only reading, so its catch handles read errors and its finally always
            // closes the stream.
            try {
                // The whole file is read into memory only to test whether it has any text; the
                // content itself is not used.
                String css = IOUtils.toString(ios,"UTF-8");
                // A null or empty result falls through to the fetch, the same as a missing file.
                // Any text at all, even one character, counts as a usable cache.
                if(css != null && css.length()>0){
                	// Early return of the cached file; the finally below still closes the stream
                	// before the method exits.
                	return cssFile;
                }
            }catch (IOException e) {
                // unreadable cached file: fetch it again below
            }finally {
                // Runs on both the early return and the fall-through, and closes without throwing,
                // so a close error cannot hide the result.
                IOUtils.closeQuietly(ios);
            } 
        }
        // Reached when the file is missing, empty or failed to read; a network copy is tried
        // before the built-in default.
        try{
            // Any exception from the service ends up in the broad catch below, and so does a
            // NullPointerException on the next line if getCss() returns null.
            VoCss voCss = ZhiyueService.getInstance().getCss();
            // Only the article part of the response is used. A null value does not throw and is
            // written as the text null followed by the appended rules.
            String cssContent = voCss.getArticle();
            // An IOException from this write is also caught by the catch below, so a failed write
            // of the fetched sheet leads to an attempt to write the default.
            storeCss(cssContent);
        }catch (Exception e){
            // Logs the cause along with the message, then goes on; the caller is not told that the
            // fallback was used.
            Log.e(LOG_TAG, "using default css file", e);
            // This write sits inside the catch, so if it throws, the IOException leaves the method
            // and nothing is returned. The text must stay the same as the one in genLocalCssFile.
            storeCss("html{-webkit-tap-highlight-color: rgba(0,0,0,0);}body{margin:0;overflow-x:hidden;background:#efeff4;-webkit-touch-callout: none}.gray{background: #fafafa} a{text-decoration: none;}.users, .si,.fy,.fed, h1, .source, .time, #source-link,.line,.nfin, .nba-r, #page-nav, #item-note,.item-note, .embed-video, .t-url, .t-desc, .t-more {display:none}.content{color:#111;font:17px helvetica;margin:0 20px;text-align:justify;line-height:1.5em;overflow-x:hidden;padding-bottom:1em}.h2{font:11.5px helvetica;color:#999;margin-top:5px}.img, .img span {text-align:center;display:block}.content img {max-width: 99% !important}.vi{position:relative;display:block;text-align:center}.gw .ht, .hw .gt {color: #aaa}.content a {color:#333}table {width:100%}.bi .content{font-size:18px}.sm .content{font-size:14px}.mi .content{font-size:16px}blockquote {padding: 0 0 0 15px;margin: 0 0 18px;border-left: 5px solid #eeeeee;}.video {width: 300px;height: 200px;margin: 10px auto;}.video video, .video-js  {width:300px; height:200px}.video-js {overflow:hidden}.weibo{background-color:#fff; margin: 10px}.ut{vertical-align:top;border:2px transparent;display:inline-block;padding-left:6px;position:absolute;width:70px;height:15px;background:#fff;color:#bdbdbd;left:30px;top:-10px;}.wh,.oh{float:left;padding:10px;}.wh img{width:30px;height:30px;}.wt,.ot{margin-left:50px;line-height:20px;padding:15px 15px 10px 0;min-height: 25px;}.wt span{color:#444;font-weight:700;}.r{-webkit-border-radius:4px;}.w,.o{color:#666;font-size:.9em;line-height:1.2em;text-align:justify;}.o{background-color:#f7f7f7;border:1px #eee solid;font-size:.8em;line-height:1.2em;margin-top:20px;position:relative;padding:0 10px 10px 0;}.oh img{width:25px;height:25px;}.ot{margin-left:45px;padding:15px 0 0;}.ub{margin:15px 0 0 70px;}.ui{font-size:.8em;width:260px;height:60px;display:inline-block;margin:auto;padding:10px 0;}.n{line-height:1em;padding:0 0 4px;}.ws{height:2px;margin-top: 5px;}.box{border:0 solid #bbb;display:inline-block;}.box2{border:0 solid #bbb;height:50px;float:left;margin:10px;}" +
        	    ".lnk:before,.lnk:after {" +
        	    "    background: url(data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAKAAAAAgCAYAAACVf3P1AAADTElEQVR4Ae1X224sMQjb9v//uS1VvUIW5LIBkulOXjIBArbjrs55PA5bX3/rMFg3nCQFPpL6TrcV33mXPn6Wl7vj11Zg+8O2jKelvU2o1fg/31sNOGo+yH2KCT3cp+CDXlfYtxnQekTrAbnOqqkSmrHw3J3YGMtVzp87gFoP6T2eF9+Bm2cKNlmIW7yQO3UXzFg7MJYbUMgyUf2InOOzdZ9rMs48dwZzBp6InsyJzxEzej3KDciARh5ypIb7Zp5PwxPJtdqEpQZkcld8SAuzjjHHSHNE99K4de9KDqUGBGHZZWnS9/ceBbx3qDJhiQGFDJbILN8zcs/Wz/S+ax+PnSZM/RUaMY5HHsbgHr163IveNQ7GoHMyl/PRWLL6MQ/MyeST9gvokQEp7K26Vg73d+9XwDiqkWe0TI4pBrQACzksFsSqt2Jyn++edr4CxpZmHn7rPVp9RnPhBrSAMik5ywJI/S2xkR64u2O38AkO5rEDW8RMj4fHe2Xm0wQrTXDXAuiRwR3eI3pwz6izxgZeOiZzEI+aubMPcwOWSI5hv4AW2FmgET0gUvYOrLMcs3FF9q/gFmJAPIYmPws+ooeen/E9wsnikYGlomcFl2UDWiC9h7JqRUgr7vWoEL41Q+MCbh3z+LR6npgDN8bGXDk/e176N6AF0gNo1XpgvR5efXWcuQCvFwc+zkscd1Fzwm7hzMIaasCemB4xLXqvh67d+c1cgJvjeDgrbuFHHytXEfNwZuF62YAMdBQg34Ooo/dRf8LOXMCB47NY0Wf23mq9hzsTT4gBMwGuipp9nx8NWnAcOJDHebQO9Vn7LhzlBtRE+TGyxM3uqznJLM1L53TcwjRTa91/Nabn6h49vLr21e/l/wXPDPaIzvQ4sZYfSvOUHNaJ2DVWjU8w63PWd5kBPaJZxKr78oMJX1mjOGZqR3v26ryZzKXXZyUfYkCPCIBZ+UqSwJG9W5yEu6zWbM5bfVr3I3PVs5d+ZkeE4xoRq5pk5AON9rJ4467mz3U6h/rMXc+vni28Qg342/CHBQTT5BDbQRKzq3eLfw/DO+kjWjzN0hPGy8+I/G7iQrMRjd5Vm2UDisi3wLDavc8qEGJADLWM+K5/2dDk3tsKfAO3BtwiY8nNBwAAAABJRU5ErkJggg==) no-repeat; \tbackground-size: 80px 16px" +
        	    "}.lnk{line-height:25px;margin-left:31px;position:relative;margin-right:25px;color:#fff !important;display:inline-block;text-decoration:none;background: #16a085;white-space: nowrap;font-size:17px !important}.lnk:before{width:28px;display:inline-block;height:25px;line-height:25px;position:absolute;content:'';left:-28px;top:0;-webkit-border-radius:2px 0 0 2px}.lnk:after{width:20px;content:'';display:inline-block;position:absolute;right:-20px;height:25px;top:0;background-position: -58px 4px;-webkit-border-radius:0 2px 2px 0;}.lnk-t0,.lnk-t0:before,.lnk-t0:after {background-color:#16a085}" +
        	    ".lnk-t1,.lnk-t1:before,.lnk-t1:after {background-color:#ed7c11}" +
        	    ".lnk-t1:before {background-position:0 4px}" +
        	    ".lnk-t0:before {background-position:-30px 4px}" +
        	    ".wb img {max-width: 220px}p {margin: 10px 0;}" +
        	    "audio {width: 100px;}" +
				".audio {text-align: center}" +
        	    ".map{margin:0;padding:0;width:99%;text-align:center}"+
				"@media only screen and (-webkit-min-device-pixel-ratio: 2) {.map {width:100%}}" +
				".article, .related {text-decoration: none; color: #3498db !important; font-weight: bold;}"+
        	    "a.related {display: block;}" +			
        	    "a.related span { margin-right: 5px;color: #fff; font-size: 0.8em;padding: 2px;background-color: #2980b9;}" +
        	    ".slide em{position:absolute;right:5px;bottom:5px;background:rgba(0,0,0,.6);padding:4px 8px;line-height:25px;color:#fff;font-style: normal;}" +
        	    ".slide .a{display:block;position:relative;overflow:hidden;padding:5px;border:1px solid #999;background:#fff;position:relative;line-height:0;max-height:300px;min-height:100px}" +
        	    ".slide .sp{position:absolute;bottom:0;width:100%;left:0;right:0;height:5px;background:#fff}" +
        	    ".slide .l{text-align:center;width:100%;display:block;color:#999;font-weight:400;text-decoration: none; }" +
        	    ".slide img{width:100%}" +
        	    ".au{border:1px solid #b3b3b3;background:#fff;padding:10px;height:40px;text-decoration:none;overflow:hidden}" +
        	    ".au-p{float:left;margin-right:10px}.au-p img{border-radius:40px}" +
        	    ".au-n{font-size:17px;line-height:23px;color:#111}" +
        	    ".au-d{font-size:12px;line-height:20px;color:gray;}" +
        	    ".au-i{float:right;width:16px;height:16px;display:inline-block;border-right:1px solid #bcbcbc;border-top:1px solid #bcbcbc;-webkit-transform:rotate(45deg);margin:10px}" +
        	    ".au-d,.au-n{display:block;white-space: nowrap;max-width: 200px;text-overflow:ellipsis;overflow: hidden;}" +
        	    ".au a{text-decoration:none;overflow:hidden}a:focus,a:active {outline:none}" +

        	    "/* themes */" +
        	    ".theme-blue_st01,.theme-blue{background: #EFF2F5}" +
        	    ".theme-pink_st01,.theme-pink {background: #faf7f9}" +
        	    ".theme-pink_st01 .content {color: #664752}" +
        	    ".theme-grey_st01_2, .theme-gray_st01_2 {background: #f2f2f2}" +
        	    ".t7-grey_st01, .t7-gray_st01, .t7-gray_st01_2 {background-color:#efeff4 !important}" +
        	    ".t7-grey_st01 .content,.t7-gray_st01 .content {color: #111}" +
        	    ".t7-grey_st01 .article,.t7-grey_st01 .related,.t7-gray_st01 .article,.t7-gray_st01 .related {color:#3498db !important}" +
        	    ".t7-pink_st01 {background-color:#faf2f3 !important}" +
        	    ".t7-pink_st01 .content {color: #a81c28}" +
        	    ".t7-pink_st01 .article,.t7-pink_st01 .related {color: #f24655 !important}" +
        	    ".t7-blue_st01 {background-color:#f2f7fa !important}" +
        	    ".t7-blue_st01 .content {color:#0f2d41}" +
        	    ".t7-blue_st01 .article,.t7-blue_st01 .related {color: #2a7aaf !important}" +
        	    ".t7-red_ckxx01 {background-color:#efeff4 !important}" +
        	    ".t7-red_ckxx01 .content {color:#111}" +
        	    ".t7-red_ckxx01 .article,.t7-red_ckxx01 .related {color: #3498db !important}" +
        	    ".t7-blue_shq {background-color:#ffffff  !important}" +
        	    ".t7-blue_shq .content {color:#808080;margin:0 15px}" +
        	    ".t7-blue_shq .article,.t7-blue_shq .related {color: #3ca1fe !important}" +
        	    ".t7-blue_shq p {margin: 5px 0;}" +
        	    "h1.md {display:block;line-height:2.2em}.af .au-n {color: #3498db !important;font-weight: bold;}" +
        	    ".contact{border:1px solid #b3b3b3;background:#fff;padding:10px;height:40px;text-decoration:none;overflow:hidden;height:75px}" +
        	    ".contact .box{border:0 solid #bbb;display:block}" +
        	    ".contact .name{font-weight:bold;display:block;margin-top:5px;margin-bottom:10px;font-size:1.2em}" +
        	    ".contact .addr{font-size:12px;font-size:.9em;color:gray}" +
        	    ".contact .phone{float:right;width:60px;height:75px;display:inline-block;border-left:1px solid #ccc;padding-left:10px;text-align:center;color:#2ecc71}" +
        	    ".contact .phone a{display:block;color:#2ecc71;font-size:14px}" +
        	    ".contact .call-img{background:url(http://static-res.example/t.png) no-repeat;background-size:30px;width:30px;height:30px;padding:3px;margin:13px 15px auto;display:block}" +

        	    ".cbody {border: 1px solid #b3b3b3; -webkit-border-radius: 8px; background: #fff; padding: 0 15px; text-decoration: none; overflow: hidden; height: 50px;}" +
        	    ".cbody .phone2 {float: right;}" +
        	    ".cbody .call-img2 {background: url(http://static-res.example/t.png) no-repeat; background-size: 30px; width: 30px; height: 30px; margin: 10px auto; display: block;}" +
        	    ".cbody .box2 {border: 0 solid #bbb; display: block; margin: 0; width: 210px}" +
        	    ".cbody .name2 {font-weight: bold;display: block;font-size: 1.2em;line-height: 50px;}" +
        	    ".addr2 {padding: 10px 0 20px 5px;font-size: .9em;color: gray;}" +

        	    ".column{width:95%;margin:1em auto;border:1px solid #ccc;-webkit-border-radius:6px;padding:3px}.column div.n{height:60px;line-height:26px;overflow:hidden;border-top:1px solid #ccc}.column .n img{float:right;width:50px;margin:3px}.hl{height:120px!important;position:relative;overflow-y:hidden;text-align:center}.hl img{width:100%;float:none}.column span{text-align:left;overflow:hidden}.hl span{display:block;position:absolute;bottom:0;left:0;right:0;height:20px;background:rgba(0,0,0,0.3);color:white;text-align:left;padding:4px;font-size:14px}.column div a{padding:3px;display:block}" +
        	    ".new-bg {background-color:#f6f4f4 !important}" +
        	    ".t_closed .call-img2 {display:none}" +
        	    ".t_closed .contact2{color:#bcbcbc}");
        }
        // Returned whichever branch filled the file; callers cannot tell a cached, fetched or
        // default sheet apart from this value.
        return cssFile;
    }

}
