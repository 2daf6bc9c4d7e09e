// The extenders that the chart models name: jqPlot options the models do not set.
function chartExtender() {
    this.cfg.highlighter = {show: true, tooltipAxes: 'y', sizeAdjust: 6};
}

function bufferChartExtender() {
    this.cfg.grid = {background: 'transparent', drawBorder: false, shadow: false};
    this.cfg.axes.yaxis.tickOptions = {show: false};
}
