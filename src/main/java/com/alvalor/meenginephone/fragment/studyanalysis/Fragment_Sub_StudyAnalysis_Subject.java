/*
 * Fetches per-subject average scores for a grade and term and draws them as a grouped bar chart in
 * the chart_root layout. The chart compares the student's average with the system average.
 * onCreateView sends the request only when the two-argument constructor supplied gradecode. The
 * Api callback manages a shared progress dialog and, on success, parses the JSON into
 * SubjectRecordList. The dataset and renderer are then built from the same SubjectRecord list
 * before setChartSettings sets the axes and colours. The dataset's series order (own average, then
 * system average) must match the blue-then-green renderer order, and onDestroyView dismisses the
 * dialog if the view goes away mid-request.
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
import com.alvalor.meenginephone.bean.SubjectRecordList;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.StringFormatters;

import java.math.BigDecimal;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class Fragment_Sub_StudyAnalysis_Subject extends FragmentBase
{
    /**
     * Root view and chart container; the container is emptied on each response before a new chart
     * is added.
     */
    View fragView;
    RelativeLayout layout;

    private GraphicalView mChartView;

    /**
     * Arguments for getSubjectRecord; a null gradecode means the fragment was created without
     * them.
     */
    String gradecode, term;

    /**
     * Created lazily by onStart and reused on later requests; onDestroyView dismisses it.
     */
    private ProgressDialog dialog;

    public Fragment_Sub_StudyAnalysis_Subject()
    {

    }

    /**
     * Only this constructor sets the request parameters. With the no-arg constructor (a restore)
     * they stay null, and onCreateView then returns the view without a request.
     */
    public Fragment_Sub_StudyAnalysis_Subject(String gradecode,
                                              String term)
    {
        this.gradecode = gradecode;
        this.term = term;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        fragView = inflater.inflate(R.layout.fragment_xxfx_analysis_subject,
                container,
                false);

        layout = (RelativeLayout) fragView.findViewById(R.id.chart_root);
        // A restored instance has no parameters, so it shows the empty layout instead of sending a
        // request with null values.
        if (gradecode == null)
        {
            return fragView;
        }
        this.getSubjectRecordData();

        return fragView;
    }

    private void getSubjectRecordData()
    {
        String token = mainApp.getToken();

        Api appio = new Api(this.getActivity(),
                new AjaxCallBack<Object>()
                {
                    @Override
                    public void onStart()
                    {
                        super.onStart();
                        // On a repeated request the dialog from the first call is shown again
                        // rather than a second one being created.
                        if (dialog != null)
                        {
                            dialog.show();
                        } else
                        {
                            dialog = ProgressDialog.show(Fragment_Sub_StudyAnalysis_Subject.this.getActivity(),
                                    "正在获取内容", "请稍候...");
                        }
                    }

                    @Override
                    public void onSuccess(Object t)
                    {
                        super.onSuccess(t);
                        dialog.dismiss();
                        // If the fragment is no longer attached when the response arrives, there
                        // is no context for the chart, so drawing stops here.
                        if (Fragment_Sub_StudyAnalysis_Subject.this.getActivity() == null)
                        {
                            return;
                        }
                        SubjectRecordList subjectRecordList = JSONUtils.fromJson(t.toString(),
                                SubjectRecordList.class);

                        // Removing old views before the null checks means a response without
                        // SubjectRecord leaves the area blank.
                        layout.removeAllViews();
                        if (subjectRecordList != null
                                && subjectRecordList.SubjectRecord != null)
                        {
                            // Dataset and renderer both come from SubjectRecord, so bar k of each
                            // series and the label at x = k + 1 describe the same subject
                            // position.
                            XYMultipleSeriesDataset mDataset = getBarDemoDataset_Test(subjectRecordList.SubjectRecord);
                            if (mDataset == null)
                            {

                                L.i("mDataset null");
                            }
                            XYMultipleSeriesRenderer mRenderer = getBarDemoRenderer_Test(subjectRecordList.SubjectRecord);
                            if (mRenderer == null)
                            {

                                L.i("mRenderer null");
                            }
                            setChartSettings(mRenderer);
                            // BarChart.Type.DEFAULT draws the two series side by side at each x
                            // position rather than stacked.
                            mChartView = ChartFactory.getBarChartView(Fragment_Sub_StudyAnalysis_Subject.this.getActivity(),
                                    mDataset,
                                    mRenderer, BarChart.Type.DEFAULT);
                            layout.addView(mChartView);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                           String strMsg)
                    {
                        super.onFailure(t, errorNo, strMsg);
                        dialog.dismiss();
                        // A failed request clears any earlier chart, leaving the area empty.
                        layout.removeAllViews();
                    }
                });

        appio.getSubjectRecord(token, gradecode, term);
    }

    /**
     * Builds a bar multiple series dataset.
     *
     * @return the XY multiple series dataset
     */
    private XYMultipleSeriesDataset getBarDemoDataset(ArrayList<SubjectRecordList.SubjectRecord> demandResultList)
    {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        final int nr = demandResultList.size();

        CategorySeries series = new CategorySeries("我的平均分");
        double value = 0;
        for (int i = 0; i < nr; i++)
        {
            L.i("got paper:" + demandResultList.get(i).SUBJECTCODE);
            // Reset for each entry so a missing or non-numeric AVGSCORE plots as 0.
            value = 0;
            if (!TextUtils.isEmpty(demandResultList.get(i).AVGSCORE))
                try
                {
                    value = Double.valueOf(demandResultList.get(i).AVGSCORE);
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
     * Rounds to two decimals half-up through BigDecimal, e.g. "78.125" becomes 78.13 and "78.124"
     * becomes 78.12. Text that is not a decimal number throws NumberFormatException, which the
     * callers catch.
     */
    public double formatDoubleValue(String dataValue)
    {
        BigDecimal bigd = new BigDecimal(dataValue);
        bigd = bigd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigd.doubleValue();
    }

    /**
     * Builds two equal-length series indexed like the input list: the student's AVGSCORE per
     * subject, then SYSSCORE, each rounded to two places. An empty or unparsable score becomes 0
     * rather than being skipped, which keeps both series aligned. For example, AVGSCORE "85.5"
     * with SYSSCORE "" gives bars of 85.5 and 0.0 at the same x.
     */
    private XYMultipleSeriesDataset getBarDemoDataset_Test(ArrayList<SubjectRecordList.SubjectRecord> demandResultList1)
    {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        CategorySeries series = new CategorySeries("我的平均分");
        double value = 0;
        for (int i = 0; i < demandResultList1.size(); i++)
        {
            L.i("got paper1:" + demandResultList1.get(i).SUBJECTCODE);
            value = 0;
            // TextUtils.isEmpty treats null and zero-length text alike, so neither value is handed
            // to BigDecimal.
            if (!TextUtils.isEmpty(demandResultList1.get(i).AVGSCORE))
                try
                {
                    value = formatDoubleValue(demandResultList1.get(i).AVGSCORE);
                } catch (Exception e)
                {

                    e.printStackTrace();
                }
            series.add(value);
        }
        // toXYSeries places the values at x = 1, 2, 3 …, the same positions the renderer labels.
        dataset.addSeries(series.toXYSeries());

        series = new CategorySeries("系统平均分");
        for (int i = 0; i < demandResultList1.size(); i++)
        {
            value = 0;
            if (!TextUtils.isEmpty(demandResultList1.get(i).SYSSCORE))
                try
                {
                    value = formatDoubleValue(demandResultList1.get(i).SYSSCORE);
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
    public XYMultipleSeriesRenderer getBarDemoRenderer(ArrayList<SubjectRecordList.SubjectRecord> demandResultList)
    {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setAxisTitleTextSize(16);
        renderer.setChartTitleTextSize(20);
        renderer.setLabelsTextSize(15);
        renderer.setLegendTextSize(15);
        int[] margins = {/* top */0,/* left */30, /* bottom */15, /* right */0};

        renderer.setMargins(margins);
        SimpleSeriesRenderer r1 = new SimpleSeriesRenderer();
        r1.setColor(Color.BLUE);

        renderer.addSeriesRenderer(r1);
        renderer.setXLabels(0);
        renderer.setYLabels(10);
        for (int i = 0; i < demandResultList.size(); i++)
        {
            // Only the first five entries get a label, and the text comes from
            // StringFormatters.subjects by position, not from the entry's own SUBJECTCODE.
            if (i < 5)
                renderer.addXTextLabel(i + 1, StringFormatters.subjects[i]);
        }

        return renderer;
    }

    /**
     * Adds one bar renderer per dataset series: blue for the student average and green for the
     * system average. It labels x positions 1..5 with entries 0..4 of StringFormatters.subjects.
     * Labels exist only for the first five entries, and their text follows array position rather
     * than SUBJECTCODE. Numeric x labels are off, and values are printed above the bars of both
     * series.
     */
    public XYMultipleSeriesRenderer getBarDemoRenderer_Test(ArrayList<SubjectRecordList.SubjectRecord> demandResultList)
    {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setAxisTitleTextSize(16);
        renderer.setChartTitleTextSize(20);
        renderer.setLabelsTextSize(15);
        renderer.setLegendTextSize(15);
        int[] margins = {/* top */20,/* left */30, /* bottom */15, /* right */0};

        renderer.setMargins(margins);
        SimpleSeriesRenderer r1 = new SimpleSeriesRenderer();
        r1.setColor(Color.BLUE);

        renderer.addSeriesRenderer(r1);
        renderer.setXLabels(0);
        for (int i = 0; i < demandResultList.size(); i++)
        {
            // This loop only writes blank text at 1..5; the loop after r2 writes subject names at
            // the same positions, and those later labels replace the blanks.
            if (i < 5)
                renderer.addXTextLabel(i + 1, "");
        }

        SimpleSeriesRenderer r2 = new SimpleSeriesRenderer();
        r2.setColor(Color.GREEN);

        renderer.addSeriesRenderer(r2);
        renderer.setXLabels(0);

        for (int i = 0; i < demandResultList.size(); i++)
        {
            if (i < 5)
                renderer.addXTextLabel(i + 1, StringFormatters.subjects[i]);
        }

        // The casts and indexes 0 and 1 rely on the two SimpleSeriesRenderer instances added
        // above.
        SimpleSeriesRenderer renderer1 = (SimpleSeriesRenderer) renderer.getSeriesRendererAt(
                0);
        renderer1.setDisplayChartValues(true);
        SimpleSeriesRenderer renderer2 = (SimpleSeriesRenderer) renderer.getSeriesRendererAt(
                1);
        renderer2.setDisplayChartValues(true);

        return renderer;
    }

    /**
     * Sets the window to x 0..6 and y -5..105. With bars at x = 1..5, six units leave a gap at
     * both ends, and a sixth subject at x = 6 sits on the right edge. The -5 floor lifts a zero
     * bar off the bottom edge.
     */
    private void setChartSettings(XYMultipleSeriesRenderer renderer)
    {
        renderer.setChartTitle("");
        renderer.setXTitle("学科");
        renderer.setYTitle("平均分");
        renderer.setXAxisMin(0);
        renderer.setXAxisMax(6);
        renderer.setYAxisMin(-5);
        renderer.setYAxisMax(105);

        // Spacing between bar groups, given relative to the bar width.
        renderer.setBarSpacing(0.8f);
        // transparent background and margins
        renderer.setApplyBackgroundColor(true);
        // Zero alpha makes the chart background and margins transparent over the layout.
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
        // Paired with StatService.onPause so the analytics library can measure the time spent on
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
        // A dialog opened by onStart would otherwise stay on screen after the view is destroyed
        // mid-request.
        if (dialog != null)
        {
            dialog.dismiss();
        }
        super.onDestroyView();
    }

}
