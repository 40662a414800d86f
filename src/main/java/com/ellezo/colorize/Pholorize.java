package com.ellezo.colorize;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.ellezo.colorize.ui.colorpointviewer.ColorPoint;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * Runs colorization in native code on a background task and writes the result as a JPEG. It then
 * reloads that file on the UI thread and hands it to the listener. A non-null photoUri takes
 * precedence over inputBitmap as the input.
 */
public class Pholorize {

    private static final String protoFile = "colorization_deploy_v2.prototxt";
    private static String protoFileGuided = "deploy_nodist.prototxt";
    private static final String weightsFile = "colorization_release_v2.caffemodel";
    private static final String weightsFileGuided = "model.caffemodel";
    private File outputFile;
    Context mContext;
    public Mat inputMat;
    public  Bitmap inputBitmap;
    public  Bitmap outputBitmap;
    public Mat outputMat;
    public Uri photoUri;
    ArrayList<ColorPoint> points = new ArrayList<ColorPoint>();

    private String protoFilePath;
    private String weightsFilePath;

    PholorizeListener mPholorizeListener;

    public void setPholorizeListener(PholorizeListener mPholorizeListener) {
        this.mPholorizeListener = mPholorizeListener;
    }

    public interface PholorizeListener {
        void OnPre();
        void OnPost(Bitmap bitmap);
        void OnPostGuided(Bitmap bitmap);
        void OnPreGuided();
    }

    /**
     * Passed unchanged to the native calls and assigned nowhere else, so it must be set before
     * processing starts.
     */
    public void setWeightsFilePath(String weightsFilePath) {
        this.weightsFilePath = weightsFilePath;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
     * so every listener callback arrives on the UI thread.
     */
    public class PholorizeImage extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mPholorizeListener != null) {
                mPholorizeListener.OnPre();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            outputFile = null;
            if (photoUri != null)
                processImage(mContext, photoUri);
            else
                processWithBitmap(mContext, inputBitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The result is read back from the file written in the background, not taken from
            // outputMat.
            outputBitmap = outputFile == null ? null : Helper.getFullBitmap(mContext, Uri.fromFile(outputFile));

            if (mPholorizeListener != null) {
                mPholorizeListener.OnPost(outputBitmap);
            }
        }
    }

    public class PholorizeImageGuided extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mPholorizeListener != null) {
                mPholorizeListener.OnPreGuided();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            outputFile = null;
            if (photoUri != null)
                processImageGuided(mContext, photoUri, points);
            else
                processWithBitmapGuided(mContext, inputBitmap, points);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            outputBitmap = outputFile == null ? null : Helper.getFullBitmap(mContext, Uri.fromFile(outputFile));

            if (mPholorizeListener != null) {
                mPholorizeListener.OnPostGuided(outputBitmap);
            }
            super.onPostExecute(aVoid);
        }
    }

    public Pholorize(Context context) {
        mContext = context;
    }

    /**
     * The inputs are stored in fields that the task reads, so they have to be set before execute()
     * is called.
     */
    public void processGuided(Bitmap bitmap, ArrayList<ColorPoint> colorPoints) {
        points = colorPoints;
        inputBitmap = bitmap;
        photoUri = null;
        new PholorizeImageGuided().execute();
    }
    public void processGuided(Uri sPhotoUri, ArrayList<ColorPoint> colorPoints) {
        points = colorPoints;
        photoUri = sPhotoUri;
        new PholorizeImageGuided().execute();
    }

    public void process(Uri sPhotoUri) {
        photoUri = sPhotoUri;
        new PholorizeImage().execute();
    }

    public void process(Bitmap bitmap) {
        inputBitmap = bitmap;
        photoUri = null;
        new PholorizeImage().execute();
    }

    private void processImage(Context context, Uri uri) {
        inputMat = getMatFromUri(context, uri);
        if (inputMat != null) {
            protoFilePath = Helper.getPath(protoFileGuided, context);
            // Drops colour and alpha, then expands back to three equal channels. This gives the
            // 8-bit three-channel layout handed to the native call.
            Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_BGRA2GRAY);
            Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_GRAY2BGR);

            // for automatic colorizing
            long inputMatAddr = inputMat.getNativeObjAddr();
            // Native code writes into the Mat at this address. outputMat holds it, so the garbage
            // collector can't free it while the native code writes.
            outputMat = new Mat();
            long outputMatAddr = outputMat.getNativeObjAddr();

            AutomaticColorization(inputMatAddr, outputMatAddr, protoFilePath,
                    weightsFilePath);
            outputFile = Helper.createImageFile(mContext);
            // The .jpg suffix from createImageFile makes imwrite encode the result as JPEG.
            Imgcodecs.imwrite(outputFile.toString(), outputMat);
            inputMat.release();
            outputMat.release();
        }
    }


    private void processImageGuided(Context context, Uri uri, ArrayList<ColorPoint> colorPoints) {

        System.out.println("processWithBitmapGuided");

        inputMat = getMatFromUri(context, uri);

        if (inputMat != null) {

            protoFilePath = Helper.getPath(protoFileGuided, context);

            Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_BGRA2GRAY);
            Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_GRAY2BGR);

            long inputMatAddr = inputMat.getNativeObjAddr();
            outputMat = new Mat();
            long outputMatAddr = outputMat.getNativeObjAddr();

            System.out.println("inputMat = " + inputMat);
            // The four arrays are parallel: index i holds the a and b values and the truncated
            // integer position of the same colour point. An empty list passes four empty arrays.
            int len = colorPoints.size();
            int[] a = new int[len];
            int[] b = new int[len];
            int[] x = new int[len];
            int[] y = new int[len];
            for (int i = 0; i < len; i++) {
                a[i] = colorPoints.get(i).getLabA();
                b[i] = colorPoints.get(i).getLabB();
                x[i] = (int) colorPoints.get(i).getRealLocation().x;
                y[i] = (int) colorPoints.get(i).getRealLocation().y;


                System.out.println("a[" + i + "] = " +  a[i]);
                System.out.println("b[" + i + "] = " +  b[i]);
                System.out.println("x[" + i + "] = " +  x[i]);
                System.out.println("y[" + i + "] = " +  y[i]);

            }

            // for guided colorization
            GuidedColorization(inputMatAddr, outputMatAddr, a, b, x, y, protoFilePath,
                    weightsFilePath);

            outputFile = Helper.createImageFile(mContext);
            Imgcodecs.imwrite(outputFile.toString(), outputMat);
            inputMat.release();
            outputMat.release();
        }
    }

    private void processWithBitmap(Context context, Bitmap bitmap) {

        inputMat = Helper.bitmapToMat(bitmap);

        if (inputMat != null) {

            protoFilePath = Helper.getPath(protoFileGuided, context);

            Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_BGRA2GRAY);
            Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_GRAY2BGR);

            // for automatic colorizing
            long inputMatAddr = inputMat.getNativeObjAddr();
            outputMat = new Mat();
            long outputMatAddr = outputMat.getNativeObjAddr();

            AutomaticColorization(inputMatAddr, outputMatAddr, protoFilePath,
                    weightsFilePath);

            outputFile = Helper.createImageFile(mContext);
            Imgcodecs.imwrite(outputFile.toString(), outputMat);
            inputMat.release();
            outputMat.release();
        }
    }

    private void processWithBitmapGuided(Context context, Bitmap bitmap, ArrayList<ColorPoint> colorPoints) {

        System.out.println("processWithBitmapGuided");

        inputMat = Helper.bitmapToMat(bitmap);

        if (inputMat != null) {

            protoFilePath = Helper.getPath(protoFileGuided, context);

            Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_BGRA2GRAY);
            Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_GRAY2BGR);

            long inputMatAddr = inputMat.getNativeObjAddr();
            outputMat = new Mat();
            long outputMatAddr = outputMat.getNativeObjAddr();

            int len = points.size();
            int[] a = new int[len];
            int[] b = new int[len];
            int[] x = new int[len];
            int[] y = new int[len];
            System.out.println("inputMat = " + inputMat);
            for (int i = 0; i < len; i++) {
                a[i] = points.get(i).getLabA();
                b[i] = points.get(i).getLabB();
                x[i] = (int) points.get(i).getRealLocation().x;
                y[i] = (int) points.get(i).getRealLocation().y;
                System.out.println("a[" + i + "] = " +  a[i]);
                System.out.println("b[" + i + "] = " +  b[i]);
                System.out.println("x[" + i + "] = " +  x[i]);
                System.out.println("y[" + i + "] = " +  y[i]);
            }

            // for guided colorization
            GuidedColorization(inputMatAddr, outputMatAddr, a, b, x, y, protoFilePath,
                    weightsFilePath);

            outputFile = Helper.createImageFile(mContext);
            Imgcodecs.imwrite(outputFile.toString(), outputMat);
            inputMat.release();
            outputMat.release();
        }
    }

    /**
     * Decodes with a 2000x2000 target, which caps the size only before API 28. As a side effect it
     * overwrites the inputBitmap and inputMat fields.
     */
    public Mat getMatFromUri(Context mContext, Uri uri) {
        inputMat = null;
        try {
            inputBitmap = Helper.decodeSampledBitmapFromUri(mContext, uri, 2000 , 2000);
            if (inputBitmap == null)
                return null;

            System.out.println("bitmap = " + inputBitmap.getWidth() + "." + inputBitmap.getHeight());

            inputMat = Helper.bitmapToMat(inputBitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return inputMat;
    }

    /**
     * input and output are native Mat addresses from getNativeObjAddr, not Java objects.
     */
    public native static void AutomaticColorization(long input, long output, String protoFilePath,
                                                    String weightsFilePath);

    /**
     * a, b, x and y must have the same length, one entry per colour point.
     */
    public native static void GuidedColorization(long input, long output, int[] a, int[] b, int[] x, int[] y,
                                                 String protoFilePath, String weightsFilePath);

    static {

        // Runs at class initialization, so both libraries are loaded before any native method or
        // OpenCV Mat is used from this class.
        System.loadLibrary("native-lib");
        System.loadLibrary("opencv_java4");
    }

    public Mat createMatFromColorPoints(ArrayList<ColorPoint> colorPoints) {
        Mat mat = new Mat(colorPoints.size(), 4, CvType.CV_32FC4);
        for (int i = 0; i < colorPoints.size(); i++) {
            ColorPoint colorPoint = colorPoints.get(i);
            Point labColor = colorPoint.getLabColor();
            Point location = colorPoint.getLocation();
            mat.put(i, 0, new float[]{(float)location.x, (float)location.y, (float)labColor.x, (float)labColor.y});
        }
        return mat;
    }
}
