// libEditFilters: the live and still blurs behind com.ralveno.filters.edit.ImageFilterBlurTypes.
// Each works in place on the cv::Mat whose address Java passes (8-bit, 1 to 4 channels: RGB for
// colour frames, one channel for the grey ones). Only inline cv::Mat members are used, so the
// library links to nothing of OpenCV.
//
// Arguments, as the Java callers fill them:
//   blurness    the quality step 0/2/4/8 (0 is no blur; Java skips the call then); it sets how many
//               samples a pixel averages in one pass: 4 per step on a live frame, 8 on a still.
//   mode        0 for a live preview frame (already shrunk to a half or a third), 1 for a still.
//   orientation 1 for the grey frames of colour modes 3 and 4, 0 for RGB; the channel count is
//               read from the Mat itself, which agrees with it.
//   zoom:   zoomStrength 0..0.5, the share of each pixel's distance to the centre that it is
//           smeared over towards the centre; sampleCount 1 (a negative value smears outwards).
//   radial: power 0..45, the arc in degrees each pixel is smeared over around the centre;
//           sampleCount +1 or -1, the turning direction (the front camera is mirrored).
//   linear: power, the streak length in pixels; linearAngle, its direction in degrees.
#include <jni.h>
#include <cmath>
#include <vector>
#include <cstring>
#include <opencv2/core/mat.hpp>

namespace {

struct Image {
    cv::Mat* mat;
    int rows, cols, ch;
    std::vector<unsigned char> src;

    explicit Image(jlong addr) : mat(reinterpret_cast<cv::Mat*>(addr)) {
        rows = mat->rows;
        cols = mat->cols;
        ch = mat->channels();
        src.resize((size_t) rows * cols * ch);
    }

    // Adds the bilinear sample at (x, y), clamped to the image, to sum.
    void sample(float x, float y, float* sum) const {
        x = x < 0 ? 0 : (x > cols - 1 ? cols - 1 : x);
        y = y < 0 ? 0 : (y > rows - 1 ? rows - 1 : y);
        int x0 = (int) x, y0 = (int) y;
        int x1 = x0 + 1 < cols ? x0 + 1 : x0, y1 = y0 + 1 < rows ? y0 + 1 : y0;
        float fx = x - x0, fy = y - y0;
        const unsigned char* a = &src[((size_t) y0 * cols + x0) * ch];
        const unsigned char* b = &src[((size_t) y0 * cols + x1) * ch];
        const unsigned char* c = &src[((size_t) y1 * cols + x0) * ch];
        const unsigned char* d = &src[((size_t) y1 * cols + x1) * ch];
        for (int k = 0; k < ch; k++)
            sum[k] += (a[k] * (1 - fx) + b[k] * fx) * (1 - fy) + (c[k] * (1 - fx) + d[k] * fx) * fy;
    }

    // Smears every pixel along its path: pathLength(x, y) gives the path's length in pixels and
    // point(x, y, t, share, sx, sy) the place at t (0..1) along the part `share` (0..1] of it.
    // A path longer than maxSamples is done in passes: the first averages maxSamples samples
    // spaced along the whole path, each next one fills the gaps between them, so no sample
    // spacing is left that a fine pattern could alias with.
    template <typename Length, typename Point>
    void smear(int maxSamples, float longest, Length pathLength, Point point) {
        if (maxSamples < 2) return;
        for (float share = 1; longest * share > 1;) {
            for (int y = 0; y < rows; y++)
                std::memcpy(&src[(size_t) y * cols * ch], mat->ptr<unsigned char>(y), (size_t) cols * ch);
            int passSamples = 2;
            for (int y = 0; y < rows; y++) {
                unsigned char* out = mat->ptr<unsigned char>(y);
                for (int x = 0; x < cols; x++) {
                    int n = (int) std::ceil(pathLength((float) x, (float) y) * share) + 1;
                    n = n > maxSamples ? maxSamples : n;
                    if (n < 2) continue;
                    passSamples = n > passSamples ? n : passSamples;
                    float sum[4] = {0, 0, 0, 0};
                    for (int i = 0; i < n; i++) {
                        float sx, sy;
                        point((float) x, (float) y, (float) i / (n - 1), share, sx, sy);
                        sample(sx, sy, sum);
                    }
                    for (int k = 0; k < ch; k++) out[x * ch + k] = (unsigned char) (sum[k] / n + 0.5f);
                }
            }
            share /= passSamples > 3 ? passSamples - 1 : 2;
        }
    }
};

int samplesFor(int blurness, int mode) {
    return blurness * (mode == 0 ? 4 : 8);
}

}  // namespace

extern "C" JNIEXPORT void JNICALL
Java_com_ralveno_filters_edit_ImageFilterBlurTypes_zoomBlurLive(JNIEnv*, jobject, jlong matAddr,
        jint blurness, jdouble zoomStrength, jint sampleCount, jint mode, jint orientation) {
    if (blurness <= 0 || zoomStrength <= 0) return;
    Image img(matAddr);
    const float cx = (img.cols - 1) / 2.0f, cy = (img.rows - 1) / 2.0f;
    const float amount = (float) zoomStrength * (sampleCount < 0 ? -1 : 1);
    img.smear(samplesFor(blurness, mode), std::hypot(cx, cy) * std::fabs(amount),
        [=](float x, float y) { return std::hypot(x - cx, y - cy) * std::fabs(amount); },
        [=](float x, float y, float t, float share, float& sx, float& sy) {
            float k = 1 - amount * share * t;
            sx = cx + (x - cx) * k;
            sy = cy + (y - cy) * k;
        });
}

extern "C" JNIEXPORT void JNICALL
Java_com_ralveno_filters_edit_ImageFilterBlurTypes_radialBlurLive(JNIEnv*, jobject, jlong matAddr,
        jint blurness, jdouble power, jint sampleCount, jint mode, jint orientation) {
    if (blurness <= 0 || power <= 0) return;
    Image img(matAddr);
    const float cx = (img.cols - 1) / 2.0f, cy = (img.rows - 1) / 2.0f;
    const float arc = (float) (power * M_PI / 180.0) * (sampleCount < 0 ? -1 : 1);
    img.smear(samplesFor(blurness, mode), std::hypot(cx, cy) * std::fabs(arc),
        [=](float x, float y) { return std::hypot(x - cx, y - cy) * std::fabs(arc); },
        [=](float x, float y, float t, float share, float& sx, float& sy) {
            // centred on the pixel: from half the arc behind it to half ahead
            float a = arc * share * (t - 0.5f), c = std::cos(a), s = std::sin(a);
            sx = cx + (x - cx) * c - (y - cy) * s;
            sy = cy + (x - cx) * s + (y - cy) * c;
        });
}

extern "C" JNIEXPORT void JNICALL
Java_com_ralveno_filters_edit_ImageFilterBlurTypes_linearBlurLive(JNIEnv*, jobject, jlong matAddr,
        jint blurness, jfloat power, jdouble linearAngle, jint mode, jint orientation) {
    if (blurness <= 0 || power <= 0) return;
    Image img(matAddr);
    const float dx = (float) std::cos(linearAngle * M_PI / 180.0) * power;
    const float dy = (float) std::sin(linearAngle * M_PI / 180.0) * power;
    img.smear(samplesFor(blurness, mode), power,
        [=](float, float) { return (float) power; },
        [=](float x, float y, float t, float share, float& sx, float& sy) {
            sx = x + dx * share * (t - 0.5f);
            sy = y + dy * share * (t - 0.5f);
        });
}
