/*
 * Carries the app's identifiers for SDK setup; AdSdk.init rejects a request whose id or name is
 * empty.
 */
package ad.model;

public class AdRequest 
{
    public AdRequestData request;
    
    public AdRequest(AdRequestData datas) 
    {
        request = datas;
    }

    public static class AdRequestData
    {
        public String id;
        public String name;
        public String tag;
        public boolean enabled;
    }
    
    public static class AdRequestBuilder 
    {
        AdRequestData data = new AdRequestData();
        public AdRequestBuilder setId(String id) 
        {
            data.id = id;
            return this;
        }

        public AdRequestBuilder setName(String name) 
        {
            data.name = name;
            return this;
        }

        public AdRequestBuilder setTag(String tag) 
        {
            data.tag = tag;
            return this;
        }

        /**
         * Wraps the builder's own data object, not a copy, so setters called after build also
         * change the built request; enabled stays false unless set.
         */
        public AdRequest build() 
        {
            return new AdRequest(data);
        }

        public AdRequestBuilder setEnabled(boolean enabled) 
        {
            data.enabled = enabled;
            return this;
        }
    }
}
