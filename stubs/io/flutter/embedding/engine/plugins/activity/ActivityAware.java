package io.flutter.embedding.engine.plugins.activity;

/** Stand-in for Flutter's ActivityAware (the embedding is not served). */
public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
