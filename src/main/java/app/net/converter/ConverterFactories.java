package app.net.converter;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/** The converter the app's Retrofit services use: Gson for beans and envelopes (ResponseBody stays raw). */
public class ConverterFactories {

    public static Converter.Factory create() {
        return GsonConverterFactory.create();
    }
}
