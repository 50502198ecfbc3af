package client.suite.app.feature.choose.contract;

/** The pages of the person picker (ChoosePersonActivity.showPage); DimensionOu: the units and people of the selected dimension. */
public enum PageType {
    DimensionOu
}
