/*
 * STAND-IN, not the real thing: an empty HermesSDK library, so that System.loadLibrary succeeds.
 * What it stands for (the Hermes relay and the video codecs) can't be had here.
 */
