/*
 * Holds one downloadable video's metadata and works out its format from the download URL.
 * getQuality checks DownloadUrl for "itag=" markers in a fixed order, and the first match records
 * an extension and frame size through SetQuality. When nothing matches it returns false, and
 * Extention stays "UN" with both dimensions 0. DescribeVedio then turns those fields into a label
 * such as "mp4 (1280 x 720 HD) ".
 */
package com.dalvanix.browser.model;

public class VideoData {

    public  String VedioTitle;
    public long VedioSize;
    public String DownloadUrl;
    public String VedioImage;
    /**
     * Stays "UN" when getQuality finds no known marker.
     */
    public String Extention ="UN";
    public  int hight_vedio=0;
    public  int  width_vedio=0;
    public String ext;

    public   boolean RequiresDecryption;
    public  String HtmlPlayerVersion;
    public String DescribeVedio()
  {
// The result keeps a trailing space; for example, "flv (320 x 240) " for itag=500.
return String.format("%s (%s) ", Extention, formatSize(width_vedio,hight_vedio));
  }



    private String formatSize(int width, int hight) {

           String size =  width  + " x " + hight;
            // Only heights of 720 or more get the suffix, so 1280 x 720 becomes "1280 x 720 HD"
            // while 640 x 380 has none.
            if (hight>=720)
            {
                size+=" HD";}
        return size;

        }
    /**
     * DownloadUrl must be set before this call, because contains is called on it directly. The
     * matches are substring tests taken in order, so a longer itag that begins with an
     * earlier-checked one takes that earlier branch.
     */
    public Boolean getQuality() {
            if (DownloadUrl.contains("itag=500")){

                SetQuality("flv", 320,240);

            }else if (DownloadUrl.contains("itag=600")){

                SetQuality("flv", 480,360);

            }else if(DownloadUrl.contains("itag=17")){
                // Inside the itag=17 branch, a URL that also carries 139 to 142 is labelled Mp3 at
                // 176 x 144 instead of 3gp.
                if (DownloadUrl.contains("itag=139") || DownloadUrl.contains("itag=140") || DownloadUrl.contains("itag=141") || DownloadUrl.contains("itag=142")){
                    SetQuality("Mp3", 176,144);

                }else SetQuality("3gp", 176,144);

            }else if (DownloadUrl.contains("itag=18")){

                SetQuality("mp4", 480,360);

            }else if (DownloadUrl.contains("itag=22")){

                SetQuality("mp4", 1280,720);

            }else if (DownloadUrl.contains("itag=34")){

                SetQuality("flv", 400,226);

            }else if (DownloadUrl.contains("itag=35")){

                SetQuality("flv", 640,380);

            }else if (DownloadUrl.contains("itag=36")){

                SetQuality("3gp", 320,240);

            }else if (DownloadUrl.contains("itag=37")){

                SetQuality("mp4", 1920,1080);

            }else if (DownloadUrl.contains("itag=38")){

                SetQuality("mp4", 2048,1080);
            }
            else if (DownloadUrl.contains("itag=43")){
                SetQuality("webm", 480,360);
            }
            else if (DownloadUrl.contains("itag=140")){
                SetQuality("Mp3", 720 , 720);
            }
            else if (DownloadUrl.contains("itag=45")){

                SetQuality("webm",1280,720);
            }
            else if (DownloadUrl.contains("itag=46")){

                SetQuality("webm", 1920, 1080);
            }
            else if (DownloadUrl.contains("itag=82")){

                SetQuality("mp4", 640 ,360);
            }
            else if (DownloadUrl.contains("itag=139")){

                SetQuality("m4a", 640 ,360);
            }
            else if (DownloadUrl.contains("itag=140")){

                SetQuality("mp4", 854 ,480 );
            }
            else if (DownloadUrl.contains("itag=84")){

                SetQuality("mp4", 1280, 720);
            }
           else if (DownloadUrl.contains("itag=1089")){

                SetQuality("mp4", 1920, 1080);
            }
            else
            {

                return false;
            }
            // True means one of the branches above has already overwritten the extension and both
            // dimensions.
            return  true;
        }
    /**
     * Overwrites all three fields together, so the description always reflects the last call.
     */
    public void SetQuality(String extention,int width,int hight )
    {
        Extention=extention;
        width_vedio=width;
        hight_vedio=hight;
    }

}
