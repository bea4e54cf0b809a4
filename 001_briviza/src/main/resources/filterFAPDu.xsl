<?xml version="1.0" encoding="UTF-8"?>
<!-- FAP preview: static page of one layer from the dynamic DU page (<DU>_css.xhtml), where the
     elements of layer N stand in <div class="layerN">. The page of layerId keeps its own layer and
     the layers under it and drops the two layers after it (layerId1, layerId2). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:h="http://www.w3.org/1999/xhtml">
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:param name="layerId" select="'layer1'"/>
  <xsl:param name="layerId1" select="'layer2'"/>
  <xsl:param name="layerId2" select="'layer3'"/>

  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>

  <xsl:template match="h:div[@class = $layerId1 or @class = $layerId2]"/>

  <xsl:template match="h:head">
    <xsl:copy>
      <xsl:apply-templates select="@*|node()"/>
      <link xmlns="http://www.w3.org/1999/xhtml" rel="stylesheet" type="text/css" href="css/shared.css"/>
    </xsl:copy>
  </xsl:template>
</xsl:stylesheet>
