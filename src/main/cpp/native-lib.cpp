// JNI side of Pholorize: runs the colorization network of the user-guided colorization model's
// interface. The input blob data_l_ab_mask holds L - 50, the a and b hints and mask * 110 on a
// 256x256 grid; the output blob pred_ab holds the predicted a and b in Lab units.
#include <jni.h>

#include <string>
#include <vector>

#include <opencv2/core.hpp>
#include <opencv2/dnn.hpp>
#include <opencv2/imgproc.hpp>

static const int GRID = 256;
static const int HINT_RADIUS = 2;

static std::string toString(JNIEnv *env, jstring s) {
    const char *chars = env->GetStringUTFChars(s, nullptr);
    std::string result(chars);
    env->ReleaseStringUTFChars(s, chars);
    return result;
}

static std::vector<int> toVector(JNIEnv *env, jintArray array) {
    std::vector<int> result(env->GetArrayLength(array));
    env->GetIntArrayRegion(array, 0, (jsize) result.size(), result.data());
    return result;
}

static void colorize(const cv::Mat &input, cv::Mat &output, const std::vector<int> &a,
                     const std::vector<int> &b, const std::vector<int> &x,
                     const std::vector<int> &y, const std::string &protoPath,
                     const std::string &weightsPath) {
    cv::dnn::Net net = cv::dnn::readNetFromCaffe(protoPath, weightsPath);

    cv::Mat bgr, lab;
    input.convertTo(bgr, CV_32F, 1.0 / 255);
    cv::cvtColor(bgr, lab, cv::COLOR_BGR2Lab);
    std::vector<cv::Mat> channels;
    cv::split(lab, channels);

    int shape[] = {1, 4, GRID, GRID};
    cv::Mat blob(4, shape, CV_32F, cv::Scalar(0));
    cv::Mat l(GRID, GRID, CV_32F, blob.ptr<float>(0, 0));
    cv::Mat hintA(GRID, GRID, CV_32F, blob.ptr<float>(0, 1));
    cv::Mat hintB(GRID, GRID, CV_32F, blob.ptr<float>(0, 2));
    cv::Mat mask(GRID, GRID, CV_32F, blob.ptr<float>(0, 3));
    cv::resize(channels[0], l, l.size());
    l -= 50;

    for (size_t i = 0; i < a.size(); i++) {
        int gx = x[i] * GRID / input.cols;
        int gy = y[i] * GRID / input.rows;
        cv::Rect patch = cv::Rect(gx - HINT_RADIUS, gy - HINT_RADIUS, 2 * HINT_RADIUS + 1,
                                  2 * HINT_RADIUS + 1) & cv::Rect(0, 0, GRID, GRID);
        hintA(patch) = a[i];
        hintB(patch) = b[i];
        mask(patch) = 110;
    }

    net.setInput(blob, "data_l_ab_mask");
    cv::Mat ab = net.forward("pred_ab");
    cv::Mat predA(GRID, GRID, CV_32F, ab.ptr<float>(0, 0));
    cv::Mat predB(GRID, GRID, CV_32F, ab.ptr<float>(0, 1));
    cv::resize(predA, channels[1], input.size());
    cv::resize(predB, channels[2], input.size());

    cv::merge(channels, lab);
    cv::cvtColor(lab, bgr, cv::COLOR_Lab2BGR);
    bgr.convertTo(output, CV_8UC3, 255);
}

extern "C" JNIEXPORT void JNICALL
Java_com_ellezo_colorize_Pholorize_AutomaticColorization(JNIEnv *env, jclass, jlong input,
                                                         jlong output, jstring protoPath,
                                                         jstring weightsPath) {
    std::vector<int> none;
    colorize(*(cv::Mat *) input, *(cv::Mat *) output, none, none, none, none,
             toString(env, protoPath), toString(env, weightsPath));
}

extern "C" JNIEXPORT void JNICALL
Java_com_ellezo_colorize_Pholorize_GuidedColorization(JNIEnv *env, jclass, jlong input,
                                                      jlong output, jintArray a, jintArray b,
                                                      jintArray x, jintArray y, jstring protoPath,
                                                      jstring weightsPath) {
    colorize(*(cv::Mat *) input, *(cv::Mat *) output, toVector(env, a), toVector(env, b),
             toVector(env, x), toVector(env, y), toString(env, protoPath),
             toString(env, weightsPath));
}
