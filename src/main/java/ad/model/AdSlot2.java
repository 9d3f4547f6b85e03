/*
 * Describes one ad slot request, which the Builder assembles and toJson turns into request JSON.
 * Each static setter assigns one field of a given slot and returns the value assigned, and build
 * uses them to copy every builder field into a fresh slot. A slot built this way always has an
 * AdSize. One made with the bare constructor has none until setSlotSize is called.
 */
package ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSlot2 
{
    private String slotId;
    private int adType;
    private AdSize slotSize;
    private int adCount;
    private int minDuration;
    private int maxDuration;
    private int bidPrice;
    private int videoType;
    private LoadType loadType;
    
    /**
     * These defaults apply only to slots made directly; build overwrites each of them with the
     * builder's fields.
     */
    public AdSlot2()
    {
        adCount = 0;
        minDuration = -1;
        maxDuration = -1;
        videoType = 0;
        bidPrice = 0;
    }
    
    public static String setSlotId(AdSlot2 slot2,String id) 
    {
        return slot2.slotId = id;
    }
    public static int setAdType(AdSlot2 slot2,int adType) 
    {
        return slot2.adType = adType;
    }
    public static LoadType setLoadType(AdSlot2 slot2,LoadType loadType) 
    {
        return slot2.loadType = loadType;
    }
    public static AdSize setSlotSize(AdSlot2 slot2,AdSize slotSize)
    {
        return slot2.slotSize = slotSize;
    }
    public static int setAdCount(AdSlot2 slot2,int adCount)
    {
        return slot2.adCount = adCount;
    }
    public static int setMinDuration(AdSlot2 slot2,int minDuration)
    {
        return slot2.minDuration = minDuration;
    }
    public static int setMaxDuration(AdSlot2 slot2,int maxDuration)
    {
        return slot2.maxDuration = maxDuration;
    }
    public static int setVideoType(AdSlot2 slot2,int videoType)
    {
        return slot2.videoType = videoType;
    }
    public static int setBidPrice(AdSlot2 slot2,int bidPrice)
    {
        return slot2.bidPrice = bidPrice;
    }

    public AdSize getSlotSize() 
    {
        return slotSize;
    }

    public int getAdType() 
    {
        return adType;
    }

    public String getSlotId() 
    {
        return slotId;
    }

    /**
     * Sizes go out as a one-element slotSizes array, so setWidth(320).setHeight(50) gives
     * [{"width":320,"height":50}], and loadType is not written. Any exception is caught and the
     * partly filled object is returned; with a null slotSize the output stops after adType.
     */
    public JSONObject toJson() 
    {
        JSONObject obj = new JSONObject();
        try 
        {
            obj.put("slotId",slotId);
            obj.put("adType",adType);
            JSONArray array = new JSONArray();
            array.put(slotSize.toJson());
            obj.put("slotSizes",array);
            obj.put("adCount",adCount);
            obj.put("minDuration",minDuration);
            obj.put("maxDuration",maxDuration);
            obj.put("videoType",videoType);
            obj.put("bidPrice",bidPrice);
        }
        catch(Exception e) 
        {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String toString()
    {
        return "";
    }
    
    /**
     * Builder fields without setters keep Java defaults, so a built slot has minDuration,
     * maxDuration, bidPrice and videoType 0 and loadType UNKNOWN; width and height start at -1.
     */
    public static class Builder 
    {
        private int adType = 0;
        private String slotId;
        private int adCount;
        private int minDuration;
        private int maxDuration;
        private int bidPrice;
        private int videoType;
        private int width = -1;
        private int height = -1;
        private LoadType loadType = LoadType.UNKNOWN;
        
        public AdSlot2 build() 
        {
            AdSlot2 slot = new AdSlot2();
            AdSlot2.setSlotId(slot,slotId);
            AdSlot2.setAdType(slot,adType);
            AdSlot2.setLoadType(slot,loadType);
            // A new AdSize is made on each build, so slots from one builder never share a size
            // object.
            AdSlot2.setSlotSize(slot,new AdSize(width,height));
            AdSlot2.setAdCount(slot,adCount);
            AdSlot2.setMinDuration(slot,minDuration);
            AdSlot2.setMaxDuration(slot,maxDuration);
            AdSlot2.setVideoType(slot,videoType);
            AdSlot2.setBidPrice(slot,bidPrice);
            return slot;
        }
        
        public Builder setAdCount(int adCount)
        {
            this.adCount = adCount;
            return this;
        }
        public Builder setHeight(int height)
        {
            this.height = height;
            return this;
        }
        public Builder setAdType(int adType)
        {
            this.adType = adType;
            return this;
        }
        public Builder setWidth(int width)
        {
            this.width = width;
            return this;
        }
        public Builder setSlotId(String slotId)
        {
            this.slotId = slotId;
            return this;
        }
    }
}
