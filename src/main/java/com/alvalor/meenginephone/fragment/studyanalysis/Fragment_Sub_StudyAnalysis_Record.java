/*
 * Fetches one student's score records for a grade, term and subject and draws them as a two-line
 * chart inside the chart_root layout. onCreateView sends the request only when the three-argument
 * constructor supplied the parameters. The Api callback shows a shared progress dialog, and on
 * success it parses the JSON into StudyAnalysisList. It then builds a dataset and a matching
 * renderer from the same list, and setChartSettings finishes the renderer. The dataset's series
 * order (user score, then average score) must match the renderer's order (blue, then green).
 * onDestroyView dismisses the shared dialog if the view goes away while a request is running.
 */
package com.alvalor.meenginephone.fragment.studyanalysis;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.StudyAnalysisList;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;

import java.math.BigDecimal;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class Fragment_Sub_StudyAnalysis_Record extends FragmentBase
{
    /**
     * Inflated root view and the chart container inside it; the container is emptied and refilled
     * on every response.
     */
    View fragView;
    RelativeLayout layout;

    /**
     * Chart built from the latest successful response; replaced on each success.
     */
    private GraphicalView mChartView;

    /**
     * Request parameters for getStudyAnalysis; gradecode also decides whether onCreateView sends a
     * request at all.
     */
    String subject, gradecode, term;

    /**
     * Created on the first onStart and reused by later requests, so repeated requests show the
     * same dialog instead of stacking new ones.
     */
    private ProgressDialog dialog;

    public Fragment_Sub_StudyAnalysis_Record()
    {

    }

    /**
     * Only this constructor sets the request parameters. With the no-arg constructor (a restore)
     * they stay null, and onCreateView then returns the view without a request.
     */
    public Fragment_Sub_StudyAnalysis_Record(String gradecode,
                                             String term,
                                             String subject)
    {
        this.gradecode = gradecode;
        this.term = term;
        this.subject = subject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        fragView = inflater.inflate(R.layout.fragment_xxfx_analysis_record,
                container,
                false);

        layout = (RelativeLayout) fragView.findViewById(R.id.chart_root);
        if (gradecode == null)
        {
            return fragView;
        }
        this.getRecordData();

        return fragView;
    }

    private void getRecordData()
    {
        // The token is read when the request is made, not when the fragment is constructed.
        String token = mainApp.getToken();

        Api appio = new Api(this.getActivity(),
                new AjaxCallBack<Object>()
                {
                    @Override
                    public void onStart()
                    {
                        super.onStart();
                        if (dialog != null)
                        {
                            dialog.show();
                        } else
                        {
                            dialog = ProgressDialog.show(Fragment_Sub_StudyAnalysis_Record.this.getActivity(),
                                    "正在获取内容", "请稍候...");
                        }
                    }

                    @Override
                    public void onSuccess(Object t)
                    {
                        super.onSuccess(t);
                        dialog.dismiss();
                        // The fragment may have been detached while the request ran; without this
                        // check the chart would be built with a null context.
                        if (Fragment_Sub_StudyAnalysis_Record.this.getActivity() == null)
                        {
                            return;
                        }
                        StudyAnalysisList demandResultList = JSONUtils.fromJson(t.toString(),
                                StudyAnalysisList.class);

                        // Clearing before the null checks means an empty or unparsable response
                        // leaves a blank area rather than the previous chart.
                        layout.removeAllViews();
                        if (demandResultList != null
                                && demandResultList.StudyAnalysis != null)
                        {
                            // Both builders read the same list, so point k of each series and the
                            // text label at x = k + 1 refer to the same paper.
                            XYMultipleSeriesDataset mDataset = getBarDemoDataset_Test(demandResultList.StudyAnalysis);
                            if (mDataset == null)
                            {

                                L.i("mDataset null");
                            }
                            XYMultipleSeriesRenderer mRenderer = getBarDemoRenderer_Test(demandResultList.StudyAnalysis);
                            if (mRenderer == null)
                            {

                                L.i("mRenderer null");
                            }
                            // Axis ranges and colours are applied after the renderer is built and
                            // before the chart view is created from it.
                            setChartSettings(mRenderer);
                            mChartView = ChartFactory.getLineChartView(Fragment_Sub_StudyAnalysis_Record.this.getActivity(),
                                    mDataset,
                                    mRenderer);
                            layout.addView(mChartView);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                           String strMsg)
                    {
                        super.onFailure(t, errorNo, strMsg);
                        dialog.dismiss();
                        // A failed request also removes any chart left from an earlier response.
                        layout.removeAllViews();
                    }
                });

        appio.getStudyAnalysis(token, gradecode, subject, term);
    }

    /**
     * Builds a bar multiple series dataset.
     *
     * @return the XY multiple series dataset
     */
    private XYMultipleSeriesDataset getBarDemoDataset(ArrayList<StudyAnalysisList.StudyAnalysisBean> demandResultList)
    {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        final int nr = demandResultList.size();

        CategorySeries series = new CategorySeries("我的成绩");
        double value = 0;
        for (int i = 0; i < nr; i++)
        {
            L.i("got paper:" + demandResultList.get(i).NAME);
            // Reset for each entry so an empty or non-numeric USERSCORE plots as 0 instead of
            // carrying over the previous value.
            value = 0;
            if (!TextUtils.isEmpty(demandResultList.get(i).USERSCORE))
                try
                {
                    value = Double.valueOf(demandResultList.get(i).USERSCORE);
                } catch (NumberFormatException e)
                {

                    e.printStackTrace();
                }
            series.add(value);
        }
        dataset.addSeries(series.toXYSeries());

        return dataset;
    }

    /**
     * Rounds a decimal string to one place with half-up rounding via BigDecimal, e.g. "87.25"
     * gives 87.3 and "87.24" gives 87.2. Text that is not a decimal number throws
     * NumberFormatException, which the callers catch.
     */
    public double formatDoubleValue(String dataValue)
    {
        BigDecimal bigd = new BigDecimal(dataValue);
        bigd = bigd.setScale(1, BigDecimal.ROUND_HALF_UP);
        return bigd.doubleValue();
    }

    /**
     * Builds two series of equal length, one point per list entry: first the user scores, then the
     * average scores, each rounded by formatDoubleValue. An entry whose score is empty or
     * unparsable contributes 0, so the two series stay aligned by index. For example, USERSCORE
     * values "90" and "" give 90.0 and 0.0. An empty list yields two empty series.
     */
    private XYMultipleSeriesDataset getBarDemoDataset_Test(ArrayList<StudyAnalysisList.StudyAnalysisBean> demandResultList)
    {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        final int nr = demandResultList.size();

        CategorySeries series = new CategorySeries("我的成绩");
        double value = 0;
        for (int i = 0; i < nr; i++)
        {
            L.i("got paper:" + demandResultList.get(i).NAME);
            value = 0;
            // TextUtils.isEmpty is true for both null and zero-length text, so neither value
            // reaches BigDecimal.
            if (!TextUtils.isEmpty(demandResultList.get(i).USERSCORE))
                try
                {
                    value = formatDoubleValue(demandResultList.get(i).USERSCORE);
                } catch (Exception e)
                {

                    e.printStackTrace();
                }
            series.add(value);
        }
        // toXYSeries numbers the points 1, 2, 3 …, which is why the renderer places the text
        // labels at i + 1.
        dataset.addSeries(series.toXYSeries());

        series = new CategorySeries("系统成绩");
        for (int i = 0; i < nr; i++)
        {
            value = 0;
            if (!TextUtils.isEmpty(demandResultList.get(i).AVGSCORE))
                try
                {
                    value = formatDoubleValue(demandResultList.get(i).AVGSCORE);
                } catch (Exception e)
                {

                    e.printStackTrace();
                }
            series.add(value);
        }
        dataset.addSeries(series.toXYSeries());
        return dataset;
    }


    /**
     * Builds a bar multiple series renderer.
     *
     * @return the bar multiple series renderer
     */
    public XYMultipleSeriesRenderer getBarDemoRenderer(ArrayList<StudyAnalysisList.StudyAnalysisBean> demandResultList)
    {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setAxisTitleTextSize(16);
        renderer.setChartTitleTextSize(20);
        renderer.setLabelsTextSize(15);
        renderer.setLegendTextSize(15);
        int[] margins = {/* top */0,/* left */30, /* bottom */15, /* right */0};

        renderer.setMargins(margins);
        XYSeriesRenderer r1 = new XYSeriesRenderer();
        r1.setColor(Color.BLUE);

        renderer.addSeriesRenderer(r1);
        renderer.setXLabels(0);
        renderer.setYLabels(10);
        for (int i = 0; i < demandResultList.size(); i++)
        {


            renderer.addXTextLabel(i + 1, demandResultList.get(i).NAME);
        }
        renderer.setShowGrid(true);
        renderer.setZoomEnabled(false, false);
        renderer.setPanEnabled(true, false);

        return renderer;
    }

    /**
     * Adds one series renderer per dataset series, in the same order: blue for the user scores and
     * green for the average scores. Each paper NAME becomes the x label at position i + 1, and the
     * second label loop writes the same positions again with the same text. setXLabels(0) turns
     * numeric x labels off so only the names show, and values are printed on the points of both
     * series.
     */
    public XYMultipleSeriesRenderer getBarDemoRenderer_Test(ArrayList<StudyAnalysisList.StudyAnalysisBean> demandResultList)
    {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setAxisTitleTextSize(16);
        renderer.setChartTitleTextSize(20);
        renderer.setLabelsTextSize(15);
        renderer.setLegendTextSize(15);
        int[] margins = {/* top */0,/* left */30, /* bottom */15, /* right */0};

        renderer.setMargins(margins);
        XYSeriesRenderer r1 = new XYSeriesRenderer();
        r1.setColor(Color.BLUE);

        renderer.addSeriesRenderer(r1);
        renderer.setXLabels(0);
        // Asks for about ten numeric labels along the score axis.
        renderer.setYLabels(10);
        for (int i = 0; i < demandResultList.size(); i++)
        {


            renderer.addXTextLabel(i + 1, demandResultList.get(i).NAME);
        }
        renderer.setShowGrid(true);
        // Zoom is off on both axes and panning is horizontal only, so papers beyond the visible x
        // range can be scrolled into view while the score scale stays fixed.
        renderer.setZoomEnabled(false, false);
        renderer.setPanEnabled(true, false);

        XYSeriesRenderer r2 = new XYSeriesRenderer();
        r2.setColor(Color.GREEN);

        renderer.addSeriesRenderer(r2);
        renderer.setXLabels(0);

        for (int i = 0; i < demandResultList.size(); i++)
        {


            renderer.addXTextLabel(i + 1, demandResultList.get(i).NAME);
        }
        // Indexes 0 and 1 rely on the two addSeriesRenderer calls above.
        renderer.getSeriesRendererAt(0).setDisplayChartValues(true);
        renderer.getSeriesRendererAt(1).setDisplayChartValues(true);

        return renderer;
    }

    /**
     * Fixes the initial window to x 0..5 and y -5..105. With points at x = 1, 2, …, the first five
     * papers fall inside this window and later ones are reached by panning. The extra 5 below 0
     * keeps a zero score off the bottom edge of the axis.
     */
    private void setChartSettings(XYMultipleSeriesRenderer renderer)
    {
        renderer.setChartTitle("");
        renderer.setXTitle("试卷");
        renderer.setYTitle("成绩");
        renderer.setXAxisMin(0);
        renderer.setXAxisMax(5);
        renderer.setYAxisMin(-5);
        renderer.setYAxisMax(105);

        // transparent background and margins
        renderer.setApplyBackgroundColor(true);
        // Alpha 0 makes the colour fully transparent, so the layout behind shows through both the
        // plot area and the margins.
        renderer.setBackgroundColor(Color.argb(0, 1, 1, 1));
        renderer.setMarginsColor(Color.argb(0, 1, 1, 1));
        renderer.setYLabelsColor(0, Color.BLACK);
        renderer.setXLabelsColor(Color.BLACK);
        renderer.setAxesColor(Color.BLACK);


    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Paired with StatService.onPause so the analytics library can record the time spent on
        // this page.
        StatService.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onDestroyView()
    {
        // Dismisses a dialog still showing when the view is torn down during a request, so it does
        // not outlive the view.
        if (dialog != null)
        {
            dialog.dismiss();
        }
        super.onDestroyView();
    }

}
