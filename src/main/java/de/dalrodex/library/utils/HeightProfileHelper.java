package de.dalrodex.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import de.dalrodex.library.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Static state: drawProfile writes maxMetersDisplayFactor and getMaxHeightFactor reads it, so the
 * factor reflects the last drawn profile across all callers.
 */
public class HeightProfileHelper {

    static float maxMetersDisplayFactor;

    //returns the min and max coordinate of an Arraylist of coordinates
    public static int[] getMinMax(ArrayList<Integer> coords) {

        // Sorts a copy, leaving coords unchanged. [5, 2, 9] gives {2, 9}; an empty list gives {0,
        // 0}. A null element fails on unboxing.
        int[] minmax = new int[2];

        int intarr[] = new int[coords.size()];

        for (int i = 0; i < coords.size(); i++) {

            intarr[i] = coords.get(i);
        }

        Arrays.sort(intarr);

        if (intarr.length == 0) {
            intarr = new int[2];
            intarr[0] = 0;
            intarr[1] = 0;
        }

        minmax[0] = intarr[0];
        minmax[1] = intarr[intarr.length - 1];


        return minmax;
    }


    //returns Arraylist where all values are reduced by h
    public static ArrayList<Integer> cropHeights(ArrayList<Integer> coords, int h) {

        // [120, 150] with h = 100 gives [20, 50].
        ArrayList<Integer> croppedHeights = new ArrayList();

        for (int i = 0; i < coords.size(); i++) {

            croppedHeights.add(coords.get(i) - h);
        }


        return croppedHeights;
    }

    //returns outputsize coords of arraylist to display in x-axis
    public static ArrayList<Integer> getAssortedCoords(ArrayList<Integer> coords, int outputsize) {

        ArrayList<Integer> assortedCoords = new ArrayList();

        // j advances by the whole step and is truncated on reading. Size 10 with outputsize 4
        // gives step 2.5, so indices 0, 2, 5, 7 are picked. With more asked than there are, each
        // coordinate is picked once. An outputsize of 0 returns an empty list.
        float step = (float) coords.size() / outputsize;

        if (outputsize > coords.size())
            step = 1;

        float j = 0;
        for (int i = 0; i < outputsize && j < coords.size(); i++, j += step) {

            assortedCoords.add(coords.get((int) j));

        }


        return assortedCoords;
    }


    //creates bitmap of heightprofile
    public static Bitmap drawProfile(ArrayList<Integer> coords, int minheight, int w, int h, int stepProgress, Context context, ArrayList<Float> distancelist, int mapHeight) {
        // The h argument is replaced by mapHeight and w loses 50. coords must be non-empty,
        // because arrmax[length - 1] is read. Negative heights in coords are set to 0 in place,
        // and maxMetersDisplayFactor is reset.
        int barheight = 25; //the height of the bar where current position is displayed

        //total height of drawing canvas

        w = w - 50; //margin of x-axis so that max values are displayed
        h = mapHeight;

        //Max part of map that is occupied by the profile

        maxMetersDisplayFactor = 0;

        int arrmax[] = new int[coords.size()];
        for (int i = 0; i < coords.size(); i++) {
            arrmax[i] = coords.get(i);
        }
        Arrays.sort(arrmax);

        int maxheightInt;
        int maxheight = h;
        // diff is the height range plus 100. Max 400 and min 350 give diff 150, so maxheight =
        // (int)(400 * 1.7) + 100 = 780. A range of 200 or more scales by 1.1 and drops the bar.
        maxheightInt = arrmax[arrmax.length - 1] + 100;
        int diff = maxheightInt - arrmax[0];

        if (diff < 100) {
            maxheight = maxheight - maxheightInt;
            maxheight += arrmax[arrmax.length - 1];
            maxheight = maxheight + 100;
        } else if (diff < 200) {
            maxheightInt = (int) (arrmax[arrmax.length - 1] * 1.7);
            maxheight = maxheightInt + 100;
        } else if (diff < 300) {
            maxheightInt = (int) (arrmax[arrmax.length - 1] * 1.5);
            maxheight = maxheightInt + 100;
        } else {
            maxheightInt = (int) (arrmax[arrmax.length - 1] * 1.1);
            barheight = 0;
            maxheight = maxheightInt;
        }


        Bitmap bicon = BitmapFactory.decodeResource(context.getResources(), R.drawable.mapmarker_currentposition);

        //change pin size
        Double scale = 0.75;
        bicon = Bitmap.createScaledBitmap(bicon, (int) Math.floor(bicon.getWidth() * scale), (int) Math.floor(bicon.getHeight() * scale), false);

        Bitmap emptyBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

        Paint p = new Paint() {
            {
                setAntiAlias(true);
                setFilterBitmap(true);

            }
        };

        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.FILL);

        // Instantiate a canvas object with the Bitmap you created
        Canvas myCanvas = new Canvas(emptyBitmap);
        myCanvas.drawRGB(255, 255, 255);

        Path mPath = new Path();
        mPath.reset();

        //draw path from coordinate array
        if (distancelist != null) {
            mPath.moveTo(0, h); //map start position

            for (int i = 0; i < coords.size(); i++) {

                if (coords.get(i) < 0) {
                    coords.set(i, 0);
                }


                float f = (float) coords.get(i);

                float maxheightfloat = f / (float) maxheight * h;
                maxheightfloat += barheight;

                // x comes from cumulative distance over the last entry. distancelist must align
                // with coords. With [0, 500, 1000], i = 1 gives 0.5, so x = w / 2.
                float percentOfWidthIndicator = distancelist.get(i) / distancelist.get(distancelist.size() - 1);

                if (i == 0) {

                    // The first vertex is scaled like the later ones.
                    mPath.lineTo(0, h - maxheightfloat);

                } else {

                    // The largest height fraction is tracked from the second point on.
                    if (f / maxheight > maxMetersDisplayFactor) {
                        maxMetersDisplayFactor = f / (float) maxheight;
                    }
                    // f = 400, maxheight = 780, h = 200 gives y = 200 - 102.6 - 25, about 72.4.
                    mPath.lineTo(w * percentOfWidthIndicator, h - (f / (float) maxheight) * h - barheight);

                }
            }

            mPath.lineTo(w, h);
        }
        myCanvas.drawPath(mPath, p);

        Bitmap output = Bitmap.createScaledBitmap(emptyBitmap, w, h, false);

        // A stepProgress of 9999 or more suppresses the marker. Any other value that matches no
        // index also draws nothing.
        if (stepProgress < 9999) {

            myCanvas = new Canvas(output);


            //draw current position icon at stepProgress
            if (distancelist != null) {


                for (int i = 0; i < coords.size(); i++) {

                    if (i == stepProgress) {

                        float percentOfWidthIndicator = distancelist.get(i) / distancelist.get(distancelist.size() - 1);

                        float tmpH = coords.get(i);

                        // The marker uses the same height-to-y scaling as the path, including the
                        // bar offset.
                        myCanvas.drawBitmap(bicon, (percentOfWidthIndicator * output.getWidth()) - 15, output.getHeight() - tmpH / maxheight * output.getHeight() - 12 - barheight, null);
                    }
                }
            }
        }

        return output;
    }


    // sort in ascending order
    public static Integer[][] sortList(String[][] array, final int index, final int order) {
        // index and order are not used. Both rows are parsed as ints and the pairs are sorted by
        // the second row, ascending. {{"1","2"},{"30","10"}} gives [[2,10],[1,30]]. Non-numeric
        // text throws NumberFormatException.
        Integer[][] decArray = new Integer[array[0].length][2];

        for (int i = 0; i < array[0].length; i++) {
            decArray[i][0] = Integer.parseInt(array[0][i]);
            decArray[i][1] = Integer.parseInt(array[1][i]);

        }

        Arrays.sort(decArray, new Comparator<Integer[]>() {
            @Override
            public int compare(Integer[] a, Integer[] b) {
                return a[1].compareTo(b[1]);
            }
        });

        return decArray;
    }


    // sort in ascending order
    public static String[][] sortListString(String[][] array, final int index, final int order) {
        // Pairs are sorted by column index as strings, so "10" sorts before "9". order is not
        // used.
        String[][] decArray = new String[array[0].length][2];

        for (int i = 0; i < array[0].length; i++) {
            decArray[i][0] = array[0][i];
            decArray[i][1] = array[1][i];

        }

        Arrays.sort(decArray, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return a[index].compareTo(b[index]);
            }
        });


        return decArray;
    }

    /**
     * Returns 1 minus the largest height fraction of the last drawProfile, or 1 before any draw.
     */
    public static float getMaxHeightFactor() {
        return 1 - maxMetersDisplayFactor;
    }
}
