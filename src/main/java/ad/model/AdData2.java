/*
 * Holds everything parsed for one ad: its creative text and media, slot descriptions, option and
 * tag records, and many lists of tracking urls grouped by event. The only behavior is finding
 * local cache files. getCacheFile turns a key into a file name inside the storage directory from
 * StorageUtils, and the slot and option helpers choose which url of their record serves as that
 * key. Being abstract, it is filled in by subclasses.
 */
package ad.model;

import java.io.File;
import java.util.List;

import ad.interaction.StorageUtils;
import ad.interaction.StringUtil;

public abstract class AdData2
{
    public int adType;
    public String adId;
    public List<AdGroupInfo> groups;
    public List<String> keywords;
    public AdSlotInfo slotInfo;
    public AdSlotInfo backupSlotInfo;
    public AdSlotInfo splashSlotInfo;
    public AdSlotInfo videoSlotInfo;
    public List<AdSlotInfo> slotInfos;
    
    public int bidPrice;
    public String appPackage;
    public String appVersion;
    public String clickUrl;
    public String deepLink;

    public String adDescription;
    public String adTitle;
    public String sourceName;
    public String source;
    public String sourceUrl;
    public String iconUrl;
    public int imageWidth;
    public int imageHeight;
    public String imageUrl;
    public int videoWidth;
    public int videoHeight;
    public int duration;
    public List<String> videoUrls;
    public List<String> coverUrls;
    public List<String> playUrls;
    public List<String> pauseUrls;
    public List<String> skipUrls;
    public List<String> endUrls;
    public List<String> replayUrls;
    public String bannerUrl;
    public String textColor;
    public String buttonText;
    public String buttonColor;
    public int actionType;

    public String downloadUrl;
    public String landingUrl;
    public int interactionType;
    public boolean interactive;
    public List<String> impressUrls;
    public List<String> clickUrls;
    public List<String> downloadUrls;
    public List<String> installUrls;
    public List<String> openUrls;
    public List<String> closeUrls;
    public List<String> showUrls;
    public List<String> errorUrls;
    public List<String> deepLinkUrls;
    public List<String> reportUrls;
    public List<String> trackingUrls;
    public List<String> exposeUrls;
    public List<String> fallbackUrls;
    public AdOptionInfo optionInfo;
    public List<AdTagInfo> tags;
    public String title;
    public String description;
    public String icon;

    /**
     * Returns null for a null key. Otherwise it creates the storage directory when missing and
     * names the file with StringUtil.toFileName(key), so one key always maps to the same file. If
     * the directory cannot be made, the parent passed to File is null, and java.io.File then
     * treats the path as the name alone.
     */
    public File getCacheFile(String key) 
    {
        if(key == null)
        {
            return null;
        }
        File xcadDir = StorageUtils.getXcadDir();
        boolean exists = xcadDir.exists();
        if(!exists)
        {
            exists = xcadDir.mkdirs();
        }
        if(!exists)
        {
            xcadDir = null;
        }
        return new File(xcadDir,StringUtil.toFileName(key));
    }

    /**
     * Slot files are keyed by the image url; a null slot gives null.
     */
    public File getSlotFile(AdSlotInfo slot) 
    {
        if(slot == null)
        {
            return null;
        }
        return getCacheFile(slot.url);
    }

    /**
     * getOptionFile keys by the video url and getOptionCacheFile by url.
     */
    public File getOptionFile(AdOptionInfo optionInfo) 
    {
        if(optionInfo == null)
        {
            return null;
        }
        return getCacheFile(optionInfo.videoUrl);
    }

    public File getOptionCacheFile(AdOptionInfo optionInfo) 
    {
        if(optionInfo == null)
        {
            return null;
        }
        return getCacheFile(optionInfo.url);
    }

    /**
     * Describes one placement of an ad; its url is the key getSlotFile uses.
     */
    public static abstract class AdSlotInfo
    {
        public String slotId;
        public int slotCount;
        public int slotType;
        public String url;
        public int width, height;
    }

    public static class AppPermission
    {
        public String permissionName;
        public String permissionDesc;
    }
    /**
     * Tags reuse AppPermission through inheritance, so each tag also carries a permission name and
     * description beside its own id and name.
     */
    public static class AdTagInfo extends AppPermission
    {
        public String tagId;
        public String tagName;
    }

    public static abstract class AdGroupInfo
    {
        public int groupId;
        public List<String> groupItems;
        public int milestone;
        public List<String> urls;
    }

    /**
     * Media choice for an ad; url and videoUrl each key a separate cache file, so the two urls of
     * one option share a file only when they are equal.
     */
    public static abstract class AdOptionInfo
    {
        public int optionType;
        public int optionCount;
        public String name;
        public String title;
        public String url;
        public int minHeight,minWidth;
        public String videoUrl, resolution, coverUrl, thumbUrl;
        public int videoDuration, size, coverWidth, coverHeight;
    }
}
